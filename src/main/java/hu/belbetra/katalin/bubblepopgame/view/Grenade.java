/*
 * Custom view that draws the grenade drawable as a flat single-colour silhouette, stretched to
 * fill the view minus an equal margin on each side. Every constructor calls init, which decodes
 * the bitmap and builds the paints and rectangles once. onDraw then only moves the destination
 * rectangle and draws.
 */
package hu.belbetra.katalin.bubblepopgame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import hu.belbetra.katalin.bubblepopgame.R;

public class Grenade extends View {
    private Paint mBitmapPaint;
    private Paint mBackgroundPaint;
    private Bitmap mBitmap;
    private Rect mSrc;
    private Rect mDest;


    public Grenade(Context context) {
        super(context);
        init();
    }

    public Grenade(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Grenade(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.grenade);
        mBitmapPaint = new Paint();
        // SRC_IN with a solid colour keeps the bitmap's alpha shape but replaces every pixel's
        // colour with color_50.
        mBitmapPaint.setColorFilter(new PorterDuffColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_50), PorterDuff.Mode.SRC_IN ));
        mBitmapPaint.setAntiAlias(true);

        // Source covers the whole bitmap; the destination is resized on every draw.
        mSrc = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mDest = new Rect(0, 0, 0, 0);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.palette_4));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The margin is a sixth of the shorter side. For example, in a 120×90 view the inset is
        // 15, giving the rectangle (15,15)–(105,75). The bitmap is stretched to fit, so its aspect
        // ratio is not kept.
        int inset = Math.min(getWidth(), getHeight()) / 6;

        mDest.top = inset;
        mDest.left = inset;
        mDest.right = getWidth() - inset;
        mDest.bottom = getHeight() - inset;

        canvas.drawBitmap(mBitmap, mSrc, mDest, mBitmapPaint);
    }
}
