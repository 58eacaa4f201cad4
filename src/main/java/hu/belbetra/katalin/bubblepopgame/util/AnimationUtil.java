/*
 * Runs the game's view animations: bubbles moving into board cells, a fade in and out, and an
 * overshooting scale-in used for single views and for three stars in turn. Both bubble methods end
 * in moveToCells. It records each bubble's start position, then drives all of them from one linear
 * ValueAnimator whose value is the elapsed time, so a staggered start still ends in a single
 * callback. The stars share one scale-in, each offset by a fixed step.
 */
package hu.belbetra.katalin.bubblepopgame.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import hu.belbetra.katalin.bubblepopgame.model.Bubble;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for the game's animations
 */

public class AnimationUtil {
    /**
     * Time one bubble takes from its start point to its cell; the whole move lasts this plus the
     * stagger.
     */
    private static final long MOVE_DURATION = 300;
    /**
     * Each bubble of the opening fall starts this much later than the one before it.
     */
    private static final long FALL_STEP = 5;
    private static final long SCALE_DURATION = 400;
    /**
     * Delay between stars: the second starts 250 ms after the first, the third 500 ms after it.
     */
    private static final long STAR_STEP = 250;
    private static final long SHOW_AND_HIDE_DURATION = 1000;

    public interface AnimationListener {
        void onFinished(boolean update);
    }

    /**
     * Moves each bubble to the cell of its current indices. The listener is called once, when all
     * have arrived, also for an empty list.
     */
    public static void animateBubbles(List<Bubble> bubbles, AnimationListener listener) {
        // The list is copied, so later changes to the caller's list don't alter which bubbles the
        // running animation moves. A step of 0 starts them all together, so the move lasts
        // MOVE_DURATION.
        moveToCells(new ArrayList<>(bubbles), 0, listener);
    }

    /**
     * Moves each bubble from (fromX, fromY), outside the board, into its cell, in list order. Null
     * entries are skipped. The listener is called once, when the last has landed.
     */
    public static void animateBubbleFall(List<Bubble> bubbles, AnimationListener listener, int fromX, int fromY) {
        List<Bubble> falling = new ArrayList<>();
        for (Bubble bubble : bubbles) {
            if (bubble != null) {
                // Placed at the start point before moveToCells reads start positions, so every
                // fall begins there.
                bubble.setX(fromX);
                bubble.setY(fromY);
                falling.add(bubble);
            }
        }
        // With 20 bubbles the total is 300 + 5 * 20 = 400 ms, and the last one starts at 19 * 5 =
        // 95 ms.
        moveToCells(falling, FALL_STEP, listener);
    }

    private static void moveToCells(final List<Bubble> bubbles, final long step, final AnimationListener listener) {
        final int size = bubbles.size();
        // Start points are taken once, so each frame interpolates from a fixed origin and not from
        // where the previous frame left the bubble.
        final float[] startX = new float[size];
        final float[] startY = new float[size];
        for (int i = 0; i < size; i++) {
            startX[i] = bubbles.get(i).getX();
            startY[i] = bubbles.get(i).getY();
        }
        // One animator drives every bubble, so there is exactly one end. Its value is the elapsed
        // time, and bubble i moves from i * step to i * step + MOVE_DURATION.
        final long total = MOVE_DURATION + step * size;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, total);
        // The duration equals the value range, so with the linear interpolator the animated value
        // is the elapsed milliseconds.
        animator.setDuration(total);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float elapsed = (float) animation.getAnimatedValue();
                for (int i = 0; i < size; i++) {
                    Bubble bubble = bubbles.get(i);
                    // Clamped to 0..1. Bubble 2 with step 5 at elapsed 100 gets (100 - 10) / 300 =
                    // 0.3; it stays at 0 before its start and at 1 after its end, so it waits at
                    // its start and then rests in its cell.
                    float fraction = Math.max(0f, Math.min(1f, (elapsed - i * step) / MOVE_DURATION));
                    // The target is asked of the bubble on every frame, from its column and row
                    // indices.
                    bubble.setX(startX[i] + (bubble.getXByColumnIndex() - startX[i]) * fraction);
                    bubble.setY(startY[i] + (bubble.getYByRowIndex() - startY[i]) * fraction);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Always reports true, including after a cancel, since Android calls
                // onAnimationEnd after onAnimationCancel.
                listener.onFinished(true);
            }
        });
        animator.start();
    }

    /**
     * Fades the view in and out again.
     */
    public static void animShowAndHide(View view) {
        // Four keyframes: up to full alpha, a hold, then back to 0, so the view ends invisible but
        // still in the layout.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f, 1f, 0f);
        animator.setDuration(SHOW_AND_HIDE_DURATION);
        animator.start();
    }

    public static void animScale(View view) {
        scaleIn(view, 0);
    }

    public static void animateStar(View view) {
        scaleIn(view, 0);
    }

    /**
     * Shows the stars one after the other. A null star is skipped.
     */
    public static void animateStars(View star0, View star1, View star2) {
        View[] stars = {star0, star1, star2};
        for (int i = 0; i < stars.length; i++) {
            // A null star is skipped but keeps its slot, so the third star still waits 500 ms.
            if (stars[i] != null) {
                scaleIn(stars[i], i * STAR_STEP);
            }
        }
    }

    private static void scaleIn(View view, long delay) {
        // Scale is forced to 0 first, so a view already shown at full size grows again from
        // nothing.
        view.setScaleX(0f);
        view.setScaleY(0f);
        // A ViewPropertyAnimator starts on its own without start(); the overshoot grows the view
        // past 1 before it settles.
        view.animate().scaleX(1f).scaleY(1f).setStartDelay(delay).setDuration(SCALE_DURATION)
                .setInterpolator(new OvershootInterpolator());
    }
}
