/*
 * Stores each animated value as the WaveView's radius, fades its paint and schedules a redraw on
 * the next frame.
 */
package com.talbemex.dis.internal.views;

import android.animation.ValueAnimator;

public final class WaveUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final WaveView view;

    public WaveUpdateListener(WaveView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        view.radius = value;
        // Fade out as the circle grows towards its maximum radius
        int alpha = (int) (255f - (float) Math.pow(value / view.maxRadius, 2) * 255f);
        // Alpha at half of maxRadius is 255 - 0.25 × 255 = 191, and it reaches 0 at maxRadius.
        view.paint.setAlpha(alpha);
        view.postInvalidateOnAnimation();
    }
}
