/*
 * Wraps an ImageView used as a button with a normal image resource, an active image resource and a
 * click action. Touch code can test a point against the view's bounds with contains. scaleUp and
 * scaleDown then swap the image and animate the scale, and the scaled flag lets each one act only
 * on an actual change. The active flag is kept apart from the scale and is cleared by scaleDown.
 */
package hu.belbetra.katalin.bubblepopgame.model;

import android.graphics.Rect;
import android.widget.ImageView;

public class MainButton {

    private ImageView imageView;
    private int resId;
    private int resIdActive;
    private boolean scaled;
    private Runnable onClick;
    private boolean active;

    public MainButton(ImageView imageView, int resId, int resIdActive, Runnable onClick) {
        this.imageView = imageView;
        this.resId = resId;
        this.resIdActive = resIdActive;
        this.onClick = onClick;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getResIdActive() {
        return resIdActive;
    }

    public void setResIdActive(int resIdActive) {
        this.resIdActive = resIdActive;
    }

    public boolean isScaled() {
        return scaled;
    }

    public void setScaled(boolean scaled) {
        this.scaled = scaled;
    }

    public Runnable getOnClick() {
        return onClick;
    }

    public void setOnClick(Runnable onClick) {
        this.onClick = onClick;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Uses the view's left, top, right and bottom, which are relative to its parent, so x and y
     * must be in the parent's coordinates.
     */
    public boolean contains(int x, int y) {
        Rect rect = new Rect(imageView.getLeft(), imageView.getTop(), imageView.getRight(), imageView.getBottom());
        return rect.contains(x, y);
    }

    /**
     * Shows the active image and animates the view to 1.2 times its size over 300 ms. Calling it
     * again while scaled does nothing.
     */
    public void scaleUp() {
        if (!scaled) {
            imageView.setImageResource(resIdActive);
            imageView.animate().scaleY(1.2f).scaleX(1.2f).setDuration(300);
            scaled = true;
        }
    }

    public void scaleDown() {
        if (scaled) {
            imageView.setImageResource(resId);
            imageView.animate().scaleY(1.0f).scaleX(1.0f).setDuration(300);
            scaled = false;
            active = false;
        }
    }
}
