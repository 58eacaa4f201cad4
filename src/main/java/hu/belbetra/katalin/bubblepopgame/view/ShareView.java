/*
 * Draws 500×500 summary images in three layouts. The online layout shows the best score and
 * ranking. The offline layout shows the score and stars. The stage layout shows the stage, best
 * score, percent and up to three star icons. Each public draw method makes a fresh bitmap and
 * renders one layout into it with a private routine: background, border, app name, labelled
 * values, then six bubbles at fixed spots. As an on-screen view, onDraw renders the stage layout
 * with constant arguments.
 */
package hu.belbetra.katalin.bubblepopgame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import hu.belbetra.katalin.bubblepopgame.R;
import hu.belbetra.katalin.bubblepopgame.model.Bubble;

public class ShareView extends View {

    /**
     * Every coordinate below is an absolute pixel inside this area; nothing scales with the view's
     * measured size.
     */
    private static final int WIDTH = 500;
    private static final int HEIGHT = 500;

    private Paint mBackgroundPaint;

    private Paint mBorderPaint;
    private Paint mTitlePaint;
    private Paint mNamePaint;
    private Paint mTextPaint;
    private Paint mValuePaint;

    private String mName = "NAME";
    private int mBest;
    private int mRanking;

    private int mScore;
    private int mStars;

    private int mNameY = 0;

    /**
     * Six bubbles share the same three face bitmaps; each gets its own state in init.
     */
    private Bubble mBubble0;
    private Bubble mBubble1;
    private Bubble mBubble2;
    private Bubble mBubble3;
    private Bubble mBubble4;
    private Bubble mBubble5;

    private Bitmap mStarBitmap;
    private Rect mStarSrc;
    private Rect mStarDest;


    public ShareView(Context context) {
        super(context);
        init();
    }

    public ShareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * defStyleRes is not passed to super, so this behaves like the three-argument constructor.
     */
    public ShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                       int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Only stores the values; it does not call invalidate.
     */
    public void set(String name, int best, int ranking) {
        mName = name;
        mBest = best;
        mRanking = ranking;
    }

    public void setOffline(int score, int stars) {
        mScore = score;
        mStars = stars;
    }

    /**
     * The paints differ in style, colour and size: text sizes are title 70, name 40, labels 30 and
     * values 60, and the border is a 4 px stroke.
     */
    private void init() {
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.palette_4));

        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(4);
        mBorderPaint.setColor(ContextCompat.getColor(getContext(), R.color.palette_1));

        mTitlePaint = new Paint();
        mTitlePaint.setStyle(Paint.Style.FILL);
        mTitlePaint.setColor(ContextCompat.getColor(getContext(), R.color.palette_1));
        mTitlePaint.setTextSize(70f);

        mNamePaint = new Paint();
        mNamePaint.setStyle(Paint.Style.FILL);
        mNamePaint.setColor(ContextCompat.getColor(getContext(), R.color.palette_2));
        mNamePaint.setTextSize(40f);

        mTextPaint = new Paint();
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.palette_1));
        mTextPaint.setTextSize(30f);

        mValuePaint = new Paint();
        mValuePaint.setStyle(Paint.Style.FILL);
        mValuePaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        mValuePaint.setTextSize(60);


        // Each face bitmap is decoded once and shared by all six bubbles.
        Bitmap face1 = BitmapFactory.decodeResource(getResources(), R.drawable.face_1);
        Bitmap face2 = BitmapFactory.decodeResource(getResources(), R.drawable.face_2);
        Bitmap face3 = BitmapFactory.decodeResource(getResources(), R.drawable.face_3);


        // Only the third constructor argument differs across the six bubbles (0 to 5). The states
        // run NORMAL, PRESSED, NORMAL, POPPED, NORMAL, PRESSED.
        mBubble0 = new Bubble(getContext(), 100, 0, 0, 0);
        mBubble0.setFaces(face1, face2, face3);
        mBubble0.setState(Bubble.State.NORMAL);

        mBubble1 = new Bubble(getContext(), 100, 1, 0, 0);
        mBubble1.setFaces(face1, face2, face3);
        mBubble1.setState(Bubble.State.PRESSED);

        mBubble2 = new Bubble(getContext(), 100, 2, 0, 0);
        mBubble2.setFaces(face1, face2, face3);
        mBubble2.setState(Bubble.State.NORMAL);

        mBubble3 = new Bubble(getContext(), 100, 3, 0, 0);
        mBubble3.setFaces(face1, face2, face3);
        mBubble3.setState(Bubble.State.POPPED);

        mBubble4 = new Bubble(getContext(), 100, 4, 0, 0);
        mBubble4.setFaces(face1, face2, face3);
        mBubble4.setState(Bubble.State.NORMAL);

        mBubble5 = new Bubble(getContext(), 100, 5, 0, 0);
        mBubble5.setFaces(face1, face2, face3);
        mBubble5.setState(Bubble.State.PRESSED);

        // The star is later drawn at its native pixel size.
        mStarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_star_drawing);
        mStarSrc = new Rect(0, 0, mStarBitmap.getWidth(), mStarBitmap.getHeight());
        mStarDest = new Rect(0, 0, mStarBitmap.getWidth(), mStarBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses constant arguments (stage 36, best 5600, 90%, 3 stars), not the values stored by
        // set or setOffline.
        drawLevelImage(canvas, 36, 5600, 90, 3);
    }

    private void drawOnlineImage(Canvas canvas, int bestScore, int ranking) {
        canvas.drawRect(0, 0, WIDTH, HEIGHT, mBackgroundPaint);
        // A 4 px stroke centred on a line inset by 2 covers pixels 0–4, so the border's outer edge
        // meets the image edge.
        canvas.drawRect(2, 2, WIDTH - 2, HEIGHT - 2, mBorderPaint);

        canvas.drawText(getContext().getString(R.string.app_name), 100, 100, mTitlePaint);
        canvas.drawText(getContext().getString(R.string.drawing_online_score), 100, 220, mTextPaint);
        // Each value sits 60 px below its label's baseline; the ranking is drawn further right, at
        // x=180.
        canvas.drawText("" + bestScore, 100, 280, mValuePaint);
        canvas.drawText(getContext().getString(R.string.drawing_ranking), 100, 340, mTextPaint);
        canvas.drawText("" + ranking, 180, 400, mValuePaint);

        // The last argument steps by 80 from 20 to 420 and the one before alternates between 20
        // and 30; all three layouts use the same bubble placement.
        mBubble0.drawBubble(canvas, 60, 20, 20);
        mBubble1.drawBubble(canvas, 60, 30, 100);
        mBubble2.drawBubble(canvas, 60, 20, 180);
        mBubble3.drawBubble(canvas, 60, 30, 260);
        mBubble4.drawBubble(canvas, 60, 20, 340);
        mBubble5.drawBubble(canvas, 60, 30, 420);
    }

    private void drawOfflineImage(Canvas canvas, int score, int stars) {
        canvas.drawRect(0, 0, WIDTH, HEIGHT, mBackgroundPaint);
        canvas.drawRect(2, 2, WIDTH - 2, HEIGHT - 2, mBorderPaint);

        canvas.drawText(getContext().getString(R.string.app_name), 100, 100, mTitlePaint);
        canvas.drawText(getContext().getString(R.string.drawing_offline_score), 100, 220, mTextPaint);
        canvas.drawText("" + score, 100, 280, mValuePaint);
        canvas.drawText(getContext().getString(R.string.drawing_stars), 100, 340, mTextPaint);
        canvas.drawText("" + stars, 100, 400, mValuePaint);

        mBubble0.drawBubble(canvas, 60, 20, 20);
        mBubble1.drawBubble(canvas, 60, 30, 100);
        mBubble2.drawBubble(canvas, 60, 20, 180);
        mBubble3.drawBubble(canvas, 60, 30, 260);
        mBubble4.drawBubble(canvas, 60, 20, 340);
        mBubble5.drawBubble(canvas, 60, 30, 420);
    }

    /**
     * stars decides the icons drawn at y=400: 1 puts one at x=100, 2 adds x=180, 3 adds x=260, and
     * 0 or less draws none. Values above 3 still draw three.
     */
    private void drawLevelImage(Canvas canvas, int stage, int best, int percent, int stars) {

        canvas.drawRect(0, 0, WIDTH, HEIGHT, mBackgroundPaint);
        canvas.drawRect(2, 2, WIDTH - 2, HEIGHT - 2, mBorderPaint);

        canvas.drawText(getContext().getString(R.string.app_name), 100, 100, mTitlePaint);

        canvas.drawText(getContext().getString(R.string.l_stage)
                + " " + stage, 100, 160, mTextPaint);

        canvas.drawText(getContext().getString(R.string.l_best), 100, 220, mTextPaint);
        canvas.drawText("" + best, 100, 280, mValuePaint);
        canvas.drawText(percent + "%", 100, 380, mValuePaint);


        if(stars > 0) {
            // The dest rectangle is the bitmap's own size, and the null paint draws it without
            // tint.
            Rect dest = new Rect(100, 400,
                    100 + mStarBitmap.getWidth(),
                    400 + mStarBitmap.getHeight());
            canvas.drawBitmap(mStarBitmap, mStarSrc, dest, null);
        }
        if(stars > 1) {
            Rect dest = new Rect(180, 400,
                    180 + mStarBitmap.getWidth(),
                    400 + mStarBitmap.getHeight());
            canvas.drawBitmap(mStarBitmap, mStarSrc, dest, null);
        }
        if(stars > 2) {
            Rect dest = new Rect(260, 400,
                    260 + mStarBitmap.getWidth(),
                    400 + mStarBitmap.getHeight());
            canvas.drawBitmap(mStarBitmap, mStarSrc, dest, null);
        }

        mBubble0.drawBubble(canvas, 60, 20, 20);
        mBubble1.drawBubble(canvas, 60, 30, 100);
        mBubble2.drawBubble(canvas, 60, 20, 180);
        mBubble3.drawBubble(canvas, 60, 30, 260);
        mBubble4.drawBubble(canvas, 60, 20, 340);
        mBubble5.drawBubble(canvas, 60, 30, 420);
    }

    /**
     * Works without the view being attached or measured, because it draws into its own canvas.
     * RGB_565 stores no alpha, so any translucency is flattened. Each call returns a new bitmap
     * owned by the caller.
     */
    public Bitmap drawOnlineGameBitmap(int best, int ranking) {
        Bitmap image = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(image);

        drawOnlineImage(canvas, best, ranking);
        return image;
    }

    /**
     * Same as drawOnlineGameBitmap, rendering the offline layout.
     */
    public Bitmap drawOfflineGameBitmap(int score, int stars) {
        Bitmap image = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(image);

        drawOfflineImage(canvas, score, stars);
        return image;
    }

    /**
     * Same as drawOnlineGameBitmap, rendering the stage layout with its star icons.
     */
    public Bitmap drawLevelBitmap(int stage, int best, int percent, int stars) {
        Bitmap image = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(image);

        drawLevelImage(canvas, stage, best, percent, stars);
        return image;
    }
}
