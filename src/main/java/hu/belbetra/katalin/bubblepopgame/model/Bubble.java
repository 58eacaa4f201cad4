/*
 * Draws one grid cell as a custom view: a filled, outlined circle with a face bitmap on it, or a
 * filled, outlined square for a block. The first two constructors turn the column and row indices
 * into pixel offsets, with row 0 at the bottom, using the row count from the stage of the hosting
 * game activity. A state code picks which of three faces is drawn: touch sets it to pressed on
 * down and normal on up, and pop sets popped. getSameColoredBubblesNearby lets game code find the
 * same-coloured orthogonal neighbours of this bubble in a list.
 */
package hu.belbetra.katalin.bubblepopgame.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import hu.belbetra.katalin.bubblepopgame.R;
import hu.belbetra.katalin.bubblepopgame.activity.OfflineGameActivity;
import hu.belbetra.katalin.bubblepopgame.activity.OnlineGameActivity;

import java.util.ArrayList;
import java.util.List;

public class Bubble extends View {

    /**
     * Colour code for a block, outside the palette codes 0 to 5, so getColorResId maps it to its
     * own colour resource.
     */
    public static final int BLOCK_COLOR = 999;
    private Paint mBackgroundPaint;
    private Paint mStrokePaint;
    private int mState = State.NORMAL;
    private int mRowIndex;
    private int mColumnIndex;
    /**
     * Palette code 0 to 5 or BLOCK_COLOR; it picks the fill colour and decides which bubbles count
     * as same-coloured.
     */
    private int mColor;
    private int mNumOfRows;
    /**
     * Edge length of the square view in pixels; 0 means it is taken from the laid-out view size on
     * the first draw.
     */
    private int mSize;
    /**
     * Set only by the block constructor; drawBubble uses it to choose the square shape over the
     * circle with a face.
     */
    private boolean mIsBlock;
    private Bitmap mFace1;
    private Bitmap mFace2;
    private Bitmap mFace3;
    /**
     * The source covers the whole first face bitmap. The destination is a square at the origin
     * that is shifted only while a face is drawn.
     */
    private Rect mBitmapSrc;
    private Rect mBitmapDest;

    public Bubble(Context context, int size, int color, int columnIndex, int rowIndex) {
        super(context);
        mRowIndex = rowIndex;
        mColor = color;
        mColumnIndex = columnIndex;
        mSize = size;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mSize, mSize);
        this.setLayoutParams(layoutParams);
        this.setViewBackground(context, color);
        this.setX(getXByColumnIndex());
        // The row count must be read before setY, because getYByRowIndex counts rows from the
        // bottom using mNumOfRows.
        if (context instanceof OfflineGameActivity) {
            mNumOfRows = ((OfflineGameActivity) context).mStage.getNumOfRows();
        } else if (context instanceof OnlineGameActivity) {
            mNumOfRows = ((OnlineGameActivity) context).mStage.getNumOfRows();
        }
        this.setY(getYByRowIndex());
        // Runs after mSize and mColor are set, because the paint colour and stroke width depend on
        // them.
        init();
    }

    public Bubble(Context context, int size, int columnIndex, int rowIndex, boolean isBlock) {
        super(context);
        mRowIndex = rowIndex;
        mColor = BLOCK_COLOR;
        mColumnIndex = columnIndex;
        mSize = size;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mSize, mSize);
        this.setLayoutParams(layoutParams);
        this.setViewBackground(context, BLOCK_COLOR);
        this.setX(getXByColumnIndex());
        mNumOfRows = ((OfflineGameActivity) context).mStage.getNumOfRows();
        this.setY(getYByRowIndex());

        mIsBlock = isBlock;

        init();
    }

    public Bubble(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Bubble);
        // State and colour both default to 0. mSize stays 0 until the first draw takes it from the
        // view size.
        mState = typedArray.getInteger(R.styleable.Bubble_bubbleState, 0);
        mColor = typedArray.getInteger(R.styleable.Bubble_bubbleColor, 0);
        typedArray.recycle();
        init();

        Bitmap face1 = BitmapFactory.decodeResource(getResources(), R.drawable.face_1);
        Bitmap face2 = BitmapFactory.decodeResource(getResources(), R.drawable.face_2);
        Bitmap face3 = BitmapFactory.decodeResource(getResources(), R.drawable.face_3);
        setFaces(face1, face2, face3);
    }

    public Bubble(Context context, @Nullable AttributeSet attrs, int color) {
        super(context, attrs);
        mColor = color;
    }

    private void init() {
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(ContextCompat.getColor(getContext(), getColorResId()));

        mStrokePaint = new Paint();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(Color.BLACK);
        // Integer division, so a 250 px bubble gets a 2 px outline and any size under 100 gets
        // width 0.
        mStrokePaint.setStrokeWidth(mSize / 100);
    }

    /**
     * Must be called before a non-block bubble is drawn, because drawBubble draws these bitmaps
     * with mBitmapSrc. All three faces share the first face's size as their source rectangle.
     */
    public void setFaces(Bitmap face1, Bitmap face2, Bitmap face3) {
        this.mFace1 = face1;
        this.mFace2 = face2;
        this.mFace3 = face3;
        mBitmapSrc = new Rect(0, 0, mFace1.getWidth(), mFace1.getHeight());
        // When mSize is still 0, as after the XML constructor, this rectangle stays empty until
        // the first draw sets its right and bottom edges.
        mBitmapDest = new Rect(0, 0, mSize, mSize);
    }

    /**
     * Maps the colour code to a colour resource; any code not listed returns 0.
     */
    private int getColorResId() {
        int id = 0;
        switch (mColor) {
            case 0:
                id = R.color.color_0;
                break;
            case 1:
                id = R.color.color_1;
                break;
            case 2:
                id = R.color.color_2;
                break;
            case 3:
                id = R.color.color_3;
                break;
            case 4:
                id = R.color.color_4;
                break;
            case 5:
                id = R.color.color_5;
                break;
            case BLOCK_COLOR:
                id = R.color.palette_3;
                break;
        }
        return id;
    }

    private void setViewBackground(Context context, int color) {
    }

    public void setState(int state) {
        mState = state;
    }

    public int getRowIndex() {
        return mRowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.mRowIndex = rowIndex;
    }

    public int getColumnIndex() {
        return mColumnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.mColumnIndex = columnIndex;
    }

    public int getColor() {
        return mColor;
    }

    public int getSize() {
        return mSize;
    }

    public float getYByRowIndex() {
        // Row 0 is at the bottom. With 8 rows and 100 px bubbles, row 0 gets y = 700 and row 7
        // gets y = 0.
        return (mNumOfRows - 1 - mRowIndex) * mSize;
    }

    public float getXByColumnIndex() {
        // For example, column 3 with 100 px bubbles gives x = 300.
        return mColumnIndex * mSize;
    }

    /**
     * Returns null for a null list. Otherwise it returns the bubbles exactly one step left or
     * right in the same row, or up or down in the same column, with an equal colour code. For
     * (column 3, row 2) the checked cells are (2,2), (4,2), (3,1) and (3,3). Diagonals never
     * match, and the bubble itself never matches. Blocks all share BLOCK_COLOR, so adjacent blocks
     * count as same-coloured.
     */
    public List<Bubble> getSameColoredBubblesNearby(List<Bubble> bubbles) {
        List<Bubble> nearbyBubbles = null;
        if (bubbles != null) {
            nearbyBubbles = new ArrayList<>();
            for (Bubble bubble : bubbles) {
                if (((bubble.getRowIndex() == mRowIndex) && ((bubble.getColumnIndex() == mColumnIndex - 1) || (bubble.getColumnIndex() == mColumnIndex + 1))
                        || ((bubble.getColumnIndex() == mColumnIndex) && ((bubble.getRowIndex() == mRowIndex - 1) || (bubble.getRowIndex() == mRowIndex + 1))))
                        && (bubble.getColor() == mColor)) {
                    nearbyBubbles.add(bubble);
                }
            }
        }
        return nearbyBubbles;
    }

    /**
     * Tests the colour code, whereas drawing checks the mIsBlock field.
     */
    public boolean isBlock() {
        return mColor == BLOCK_COLOR;
    }

    /**
     * invalidate schedules a redraw so that the third face appears.
     */
    public void pop() {
        mState = State.POPPED;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBubble(canvas);
    }

    public void drawBubble(Canvas canvas) {
        drawBubble(canvas, 0, 0);
    }

    public Rect getBitmapBounds() {
        return mBitmapDest;
    }

    public void setBitmapBounds(Rect bitmapBounds) {
        this.mBitmapDest = bitmapBounds;
    }

    /**
     * Draws the bubble shifted by startX and startY. An mSize of 0 is first replaced by the
     * smaller view dimension, and the face destination is resized to match.
     */
    public void drawBubble(Canvas canvas, int startX, int startY) {
        if (mSize == 0) {
            mSize = Math.min(getWidth(), getHeight());
            mBitmapDest.right = mSize;
            mBitmapDest.bottom = mSize;
        }
        if (canvas != null) {
            if (mIsBlock) {
                canvas.drawRect(startX, startY, mSize + startX, mSize + startY, mBackgroundPaint);
                canvas.drawRect(startX, startY, mSize + startX, mSize + startY, mStrokePaint);
            } else {
                // Centre and radius use integer halves, so a 101 px bubble gets radius 50.
                canvas.drawCircle(mSize / 2 + startX, mSize / 2 + startY, mSize / 2, mBackgroundPaint);
                canvas.drawCircle(mSize / 2 + startX, mSize / 2 + startY, mSize / 2, mStrokePaint);
            
                // The face is moved by the same offsets as the circle, and back after drawing.
                mBitmapDest.offset(startX, startY);
                if (mState == State.NORMAL) {
                    canvas.drawBitmap(mFace1, mBitmapSrc, mBitmapDest, null);
                } else if (mState == State.PRESSED) {
                    canvas.drawBitmap(mFace2, mBitmapSrc, mBitmapDest, null);
                } else if (mState == State.POPPED) {
                    canvas.drawBitmap(mFace3, mBitmapSrc, mBitmapDest, null);
                }
                // Undoing the shift keeps mBitmapDest at the origin for the next draw and for
                // getBitmapBounds callers, since the same Rect object is shared.
                mBitmapDest.offset(-startX, -startY);
            }
        }
    }

    /**
     * Draws at a size given by the caller, ignoring mSize, mIsBlock and mBitmapDest. It always
     * draws a circle and builds a new destination Rect, but it still needs setFaces for
     * mBitmapSrc.
     */
    public void drawBubble(Canvas canvas, int size, int startX, int startY) {
        if (canvas != null) {
            canvas.drawCircle(size / 2 + startX, size / 2 + startY, size / 2, mBackgroundPaint);
            canvas.drawCircle(size / 2 + startX, size / 2 + startY, size / 2, mStrokePaint);
           
            Rect bitmapDest = new Rect(startX, startY, startX + size, startY + size);
            if (mState == State.NORMAL) {
                canvas.drawBitmap(mFace1, mBitmapSrc, bitmapDest, null);
            } else if (mState == State.PRESSED) {
                canvas.drawBitmap(mFace2, mBitmapSrc, bitmapDest, null);
            } else if (mState == State.POPPED) {
                canvas.drawBitmap(mFace3, mBitmapSrc, bitmapDest, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mState = State.PRESSED;
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mState = State.NORMAL;
            invalidate();
        }
        // The result comes from View's own handling, which decides whether the later events of the
        // gesture reach this view.
        return super.onTouchEvent(event);
    }

    /**
     * Integer codes stored in mState; any other value draws the circle without a face.
     */
    public class State {
        public static final int NORMAL = 0;
        public static final int PRESSED = 1;
        public static final int POPPED = 2;
    }

}
