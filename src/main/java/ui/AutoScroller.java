/*
 * Scrolls a ListView automatically while a touch stays near its edges. On each down or move event,
 * handleTouch turns the touch position on each axis into a signed per-millisecond velocity through
 * computeScrollDelta and computeEdgeAmount and stores it in the shared ScrollState. When
 * canTargetScroll finds room in the vertical direction, it starts a DeferredTask, either after the
 * tap timeout or at once. Up and cancel events go to updateScrollState. Nothing happens until
 * enabled is set true, and onTouch never consumes the event.
 */
package ui;

import androidx.core.view.ViewCompat;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

public final class AutoScroller implements View.OnTouchListener {
    /**
     * Delay before the first scroll after a touch goes down, equal to the system tap timeout.
     */
    public static final int DEFAULT_ACTIVATION_DELAY = ViewConfiguration.getTapTimeout();
    private static final float DEFAULT_ACCELERATION_VALUE = 0.001f;
    private static final int DEFAULT_HORIZONTAL_SCROLL_ACCELERATION = 1575;
    private static final float DEFAULT_MAX_EDGE_SIZE = Float.MAX_VALUE;
    private static final float DEFAULT_MAX_VELOCITY = Float.MAX_VALUE;
    private static final int DEFAULT_MINIMUM_HORIZONTAL_SCROLL_ACCELERATION = 315;
    private static final float DEFAULT_MIN_VELOCITY = 0.0f;
    private static final int DEFAULT_VERTICAL_RAMP_ACCELERATION_DURATION = 500;
    private static final int DEFAULT_VERTICAL_RAMP_DEACCELERATION_DURATION = 500;
    private static final float DEFAULT_VERTICAL_SCROLL_ACCELERATION = 0.2f;
    /**
     * Index into every per-axis array: 0 is horizontal, 1 is vertical.
     */
    private static final int SCROLL_AXIS_VERTICAL = 1;
    private static final int SCROLL_AXIS_HORIZONTAL = 0;
    private static final int SCROLL_MODE_IMMEDIATE = 0;
    private static final int SCROLL_MODE_RAMPING = 1;
    private static final int SCROLL_MODE_RAMPING_AND_CONTINUOUS = 2;
    public boolean animating;
    public final int activationDelay;
    public final float[] edgeRatio;
    /**
     * False by default, so handleTouch ignores events until it is set.
     */
    public boolean enabled;
    public final ListView listView;
    public final float[] maxEdgeSize;
    public final int mode;
    /**
     * Cleared on ACTION_DOWN and set after the first start, so only the first start of a gesture
     * waits for activationDelay.
     */
    public boolean posted;
    public boolean pressed;
    /**
     * Set when scrolling starts; updateScrollState then only clears animating.
     */
    public boolean scrolled;
    public app.tasks.DeferredTask scrollRunnable;
    public final ScrollState state;
    public final float[] accelerationRate;
    public final View target;
    public final float[] minVelocity;
    public final float[] maxVelocity;
    public final AccelerateInterpolator interpolator = new AccelerateInterpolator();

    public AutoScroller(ListView target) {
        ScrollState state = new ScrollState();
        state.startTime = Long.MIN_VALUE;
        state.lastUpdateTime = -1L;
        state.stopTime = 0L;
        this.state = state;
        this.edgeRatio = new float[]{DEFAULT_MIN_VELOCITY, DEFAULT_MIN_VELOCITY};
        this.maxEdgeSize = new float[]{DEFAULT_MAX_EDGE_SIZE, DEFAULT_MAX_EDGE_SIZE};
        this.accelerationRate = new float[]{DEFAULT_MIN_VELOCITY, DEFAULT_MIN_VELOCITY};
        this.minVelocity = new float[]{DEFAULT_MIN_VELOCITY, DEFAULT_MIN_VELOCITY};
        this.maxVelocity = new float[]{DEFAULT_MAX_VELOCITY, DEFAULT_MAX_VELOCITY};
        this.target = target;
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Speeds are converted from dp per second to px per millisecond: at density 2, 1575
        // becomes 3150 px, giving a maximum of 3.15 px/ms, and 315 gives a minimum of 0.63 px/ms.
        float velocity = (int) (((float) DEFAULT_HORIZONTAL_SCROLL_ACCELERATION) * density + 0.5f) / 1000.0F;
        this.maxVelocity[SCROLL_AXIS_VERTICAL] = velocity;
        this.maxVelocity[SCROLL_AXIS_HORIZONTAL] = velocity;
        velocity = (int) (density * ((float) DEFAULT_MINIMUM_HORIZONTAL_SCROLL_ACCELERATION) + 0.5f) / 1000.0F;
        this.minVelocity[SCROLL_AXIS_VERTICAL] = velocity;
        this.minVelocity[SCROLL_AXIS_HORIZONTAL] = velocity;
        this.mode = SCROLL_MODE_RAMPING;
        this.maxEdgeSize[SCROLL_AXIS_HORIZONTAL] = DEFAULT_MAX_EDGE_SIZE;
        this.maxEdgeSize[SCROLL_AXIS_VERTICAL] = DEFAULT_MAX_EDGE_SIZE;
        // The active edge band is 20% of the view's size on each axis; a maxEdgeSize of
        // Float.MAX_VALUE puts no cap on it.
        this.edgeRatio[SCROLL_AXIS_HORIZONTAL] = DEFAULT_VERTICAL_SCROLL_ACCELERATION;
        this.edgeRatio[SCROLL_AXIS_VERTICAL] = DEFAULT_VERTICAL_SCROLL_ACCELERATION;
        // Velocity scales with the target's size: 0.001 times a 1000 px target gives a factor of
        // 1.
        this.accelerationRate[SCROLL_AXIS_HORIZONTAL] = DEFAULT_ACCELERATION_VALUE;
        this.accelerationRate[SCROLL_AXIS_VERTICAL] = DEFAULT_ACCELERATION_VALUE;
        this.activationDelay = DEFAULT_ACTIVATION_DELAY;
        this.state.rampUpDuration = DEFAULT_VERTICAL_RAMP_ACCELERATION_DURATION;
        this.state.rampDownDuration = DEFAULT_VERTICAL_RAMP_DEACCELERATION_DURATION;
        this.listView = target;
    }

    /**
     * The upper bound is tested first, so if minimumValue exceeds maximumValue, values above the
     * maximum still return the maximum.
     */
    public static float clamp(float value, float minimumValue, float maximumValue) {
        float rv;
        if (value > maximumValue) {
            rv = maximumValue;
        } else if (value < minimumValue) {
            rv = minimumValue;
        } else {
            rv = value;
        }
        return rv;
    }

    /**
     * Turns a touch coordinate into a signed velocity for one axis; negative points toward the
     * start edge. Example: view and target 1000 px, touch at 50, density 2. The band is 200, the
     * start amount is 1 - 50/200 = 0.75 and the end amount is 0, giving -0.75. The interpolator
     * squares the magnitude to 0.5625; times factor 1 that is 0.5625, raised to the 0.63 minimum,
     * so -0.63 is returned.
     */
    public final float computeScrollDelta(int axis, float axisValue, float entireSize, float targetSize) {
        float rv = DEFAULT_MIN_VELOCITY;
        float edgeSize = clamp(this.edgeRatio[axis] * entireSize, DEFAULT_MIN_VELOCITY, this.maxEdgeSize[axis]);
        float startDifference = computeEdgeAmount(axisValue, edgeSize);
        float endDifference = computeEdgeAmount(entireSize - axisValue, edgeSize);
        // On a view small enough for both bands to overlap, a touch in both partly cancels, since
        // this is end minus start.
        float velocityAmount = endDifference - startDifference;
        if (velocityAmount < DEFAULT_MIN_VELOCITY) {
            float clampedOutput = -this.interpolator.getInterpolation(-velocityAmount);
            velocityAmount = clamp(clampedOutput, -1.0F, 1.0F);
        } else if (velocityAmount > DEFAULT_MIN_VELOCITY) {
            float clampedOutput = this.interpolator.getInterpolation(velocityAmount);
            velocityAmount = clamp(clampedOutput, -1.0F, 1.0F);
        } else {
            velocityAmount = DEFAULT_MIN_VELOCITY;
        }
        // Zero means the touch is outside both bands; otherwise the magnitude is clamped to the
        // per-axis speed range and the sign restored.
        if (velocityAmount != DEFAULT_MIN_VELOCITY) {
            float velocityAmountMult = this.accelerationRate[axis] * targetSize;
            if (velocityAmount > DEFAULT_MIN_VELOCITY) {
                rv = clamp(velocityAmount * velocityAmountMult, this.minVelocity[axis], this.maxVelocity[axis]);
            } else {
                rv = -clamp(-velocityAmount * velocityAmountMult, this.minVelocity[axis], this.maxVelocity[axis]);
            }
        }
        return rv;
    }

    /**
     * The first argument is the distance from one edge. Inside the band the result falls linearly
     * from 1 at the edge to 0 at edgeSize, so a distance of 50 with a 200 band gives 0.75. A zero
     * edgeSize always gives 0.
     */
    public final float computeEdgeAmount(float entireSize, float edgeSize) {
        float rv = 0.0f;
        if (edgeSize != 0.0F) {
            switch (this.mode) {
                case SCROLL_MODE_IMMEDIATE, SCROLL_MODE_RAMPING -> {
                    if (entireSize < edgeSize) {
                        if (entireSize >= 0.0F) {
                            rv = 1.0f - (entireSize / edgeSize);
                        } else if (this.animating && this.mode == SCROLL_MODE_RAMPING) {
                            rv = 1.0f;
                        }
                    }
                }
                case SCROLL_MODE_RAMPING_AND_CONTINUOUS -> {
                    if (entireSize < 0.0F) {
                        // Continuous mode reacts only beyond the edge, growing with the distance
                        // past it.
                        rv = entireSize / (-edgeSize);
                    }
                }
            }
        }
        return rv;
    }

    /**
     * On release, an active scroll just clears animating; otherwise the time since startTime is
     * recorded together with the ramp value.
     */
    public final void updateScrollState() {
        if (this.scrolled) {
            this.animating = false;
        } else {
            ScrollState state = this.state;
            long currentTimeMillis = AnimationUtils.currentAnimationTimeMillis();
            int elapsed = (int) (currentTimeMillis - state.startTime);
            int rampDownDuration = state.rampDownDuration;
            int elapsedTime = 0;

            // elapsed is limited to [0, rampDownDuration]: with a 500 ms ramp, 300 stays 300, 800
            // becomes 500, and a negative value becomes 0.
            if (elapsed > rampDownDuration) {
                elapsedTime = rampDownDuration;
            } else if (elapsed >= 0) {
                elapsedTime = elapsed;
            }
            state.elapsedTime = elapsedTime;
            state.interpolatedValue = state.computeRampValue(currentTimeMillis);
            state.lastUpdateTime = currentTimeMillis;
        }
    }

    // Only the vertical direction is checked against the list's scroll limits.
    public final boolean canTargetScroll() {
        boolean rv = false;
        // The sign of deltaY; a zero delta gives 0/0, which is NaN and casts to 0, so no direction
        // is found.
        int directionY = (int) (this.state.deltaY / Math.abs(this.state.deltaY));
        if (directionY != 0) {
            ListView listView = this.listView;
            int count = listView.getCount();
            if (count != 0) {
                int childCount = listView.getChildCount();
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                if (directionY > 0) {
                    // Downward room exists when items lie past the last visible one or the last
                    // child's bottom extends below the list.
                    if (firstVisiblePosition + childCount < count ||
                            listView.getChildAt(childCount - 1).getBottom() > listView.getHeight()) {
                        rv = true;
                    }
                } else if (directionY < 0 && (firstVisiblePosition > 0 ||
                        listView.getChildAt(0).getTop() < 0)) {
                    rv = true;
                }
            }
        }
        return rv;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Always returns false, so the view still receives the touch.
        handleTouch(view, event);
        return false;
    }

    public final boolean handleTouch(View view, MotionEvent event) {
        boolean rv = false;
        if (this.enabled) {
            switch (event.getActionMasked()) {
                // A new gesture clears posted, then falls into the move handling so deltas are
                // computed at once.
                case MotionEvent.ACTION_DOWN:
                    this.pressed = true;
                    this.posted = false;
                    // fall through
                case MotionEvent.ACTION_MOVE:
                    float x = event.getX();
                    float xTargetType = view.getWidth();
                    View target = this.target;
                    // The horizontal delta uses the touched view's width for the bands and the
                    // target's width for speed; the vertical delta uses the heights the same way.
                    float newX = this.computeScrollDelta(SCROLL_AXIS_HORIZONTAL, x, xTargetType, target.getWidth());
                    float newY = this.computeScrollDelta(SCROLL_AXIS_VERTICAL, event.getY(), view.getHeight(), target.getHeight());
                    ScrollState state = this.state;
                    state.deltaX = newX;
                    state.deltaY = newY;
                    // A scroll that is already animating is not restarted; new deltas only update
                    // the state.
                    if (!this.animating && this.canTargetScroll()) {
                        if (this.scrollRunnable == null) {
                            this.scrollRunnable = new app.tasks.DeferredTask(4, this);
                        }
                        this.animating = true;
                        this.scrolled = true;
                        // The first start in a gesture is posted on the animation timeline after
                        // activationDelay; later ones run immediately.
                        if (!this.posted && this.activationDelay > 0) {
                            ViewCompat.postOnAnimationDelayed(target, this.scrollRunnable, this.activationDelay);
                        } else {
                            this.scrollRunnable.run();
                        }
                        this.posted = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.updateScrollState();
                    break;
            }
        }
        return rv;
    }
}
