/*
 * Renders a pulsing ring. onSizeChanged sets the centre and maxRadius and starts a repeating
 * animator, whose WaveUpdateListener writes radius and paint alpha into this view's public fields.
 * onDraw reads those fields on each redraw, and detaching from the window cancels the animator.
 */
package com.talbemex.dis.internal.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Draws one stroked circle centred in the view. Each size change builds and starts an animator that
 * sweeps its radius from 0 to maxRadius.
 */
public class WaveView extends View {

    public final Paint paint;
    public final PointF center;
    public float maxRadius;
    public float radius;
    public ValueAnimator animator;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // The 2 dp stroke is converted to pixels for the screen density, e.g. 4 px at a density of
        // 2.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2, context.getResources().getDisplayMetrics()));
        paint.setStyle(Paint.Style.STROKE);
        center = new PointF();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cancelling stops further updates to a view that is no longer shown.
        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(center.x, center.y, radius, paint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        center.set(w / 2f, h / 2f);
        // Subtracting the stroke width keeps the ring inside the smaller side, e.g. a 200×300 px
        // view with a 4 px stroke gives 100 − 4 = 96.
        maxRadius = Math.min(w, h) / 2f - paint.getStrokeWidth();
        // The animator is built here and started at the end, replacing the one of the old size.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, maxRadius);
        animator.addUpdateListener(new WaveUpdateListener(this));
        animator.setDuration(2500L);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new DecelerateInterpolator());
        // Without this cancel the old animator would keep running and writing the radius alongside
        // the new one.
        if (this.animator != null) {
            this.animator.cancel();
        }
        this.animator = animator;
        animator.start();
    }
}
