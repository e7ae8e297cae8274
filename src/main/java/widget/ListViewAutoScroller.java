/*
 * Scrolls a ListView automatically while a touch rests near its edges. Each event goes to
 * handleTouch, which turns the touch position into a target velocity per axis through
 * computeScrollDelta and computeEdgeWeight, then starts a ScrollRunnable once the list can move
 * that way, either at once or after the tap timeout. ACTION_UP and ACTION_CANCEL go to
 * stopScrolling, which records a ramp-down in the shared ScrollAnimator. Nothing happens until
 * enabled is set to true.
 */
package widget;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

public final class ListViewAutoScroller implements View.OnTouchListener {
    public static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        handleTouch(view, motionEvent);
        // Returning false lets the ListView keep its own scrolling and item clicks.
        return false;
    }
    /**
     * Each two-element array is indexed by axis: 0 for horizontal and 1 for vertical, matching the
     * computeScrollDelta calls.
     */
    public final float[] edgeRatio;
    /**
     * Edge mode for computeEdgeWeight; the constructor fixes it at 1, in which a touch outside the
     * view keeps full weight while a scroll is active.
     */
    public final int edgeType;
    /**
     * Starts false and is not set by the constructor; handleTouch returns at once until it becomes
     * true.
     */
    public boolean enabled;
    public final float[] maxEdgeSize;
    public final float[] rampUpRate;
    public final int activationDelay;
    public final AccelerateInterpolator interpolator;
    public final ListView listView;
    public final float[] minSpeed;
    public final float[] maxSpeed;
    public final ScrollAnimator scrollState;
    /**
     * Set when a scroll run starts; while it is true, stopScrolling only clears active.
     */
    public boolean scrolling;
    public boolean touchDown;
    /**
     * Reset on each ACTION_DOWN; once a run has started in a gesture, later starts skip the
     * activation delay.
     */
    public boolean consumed;
    public ScrollRunnable scrollRunnable;
    /**
     * True while a run is in progress; it stops handleTouch from starting a second run.
     */
    public boolean active;
    public final View view;

    public ListViewAutoScroller(ListView listView) {
        ScrollAnimator animator = new ScrollAnimator();
        animator.startTime = Long.MIN_VALUE;
        animator.stopTime = -1L;
        animator.deltaTime = 0L;
        this.scrollState = animator;
        this.interpolator = new AccelerateInterpolator();
        float[] ratios = {0.0f, 0.0f};
        this.edgeRatio = ratios;
        float[] maxEdges = {Float.MAX_VALUE, Float.MAX_VALUE};
        this.maxEdgeSize = maxEdges;
        float[] rampUp = {0.0f, 0.0f};
        this.rampUpRate = rampUp;
        float[] minSpeeds = {0.0f, 0.0f};
        this.minSpeed = minSpeeds;
        float[] maxSpeeds = {Float.MAX_VALUE, Float.MAX_VALUE};
        this.maxSpeed = maxSpeeds;
        this.view = listView;
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        float density = displayMetrics.density;
        // Speeds are in pixels per millisecond: at density 2.0 the 1575 dp/s maximum is 3150 px/s,
        // stored as 3.15, and the 315 dp/s minimum is stored as 0.63.
        float maxPixels = 1575.0f * density;
        maxSpeeds[1] = (int) (maxPixels + 0.5f) / 1000.0f;
        maxSpeeds[0] = (int) (maxPixels + 0.5f) / 1000.0f;
        float minPixels = 315.0f * density;
        minSpeeds[1] = (int) (minPixels + 0.5f) / 1000.0f;
        minSpeeds[0] = (int) (minPixels + 0.5f) / 1000.0f;
        this.edgeType = 1;
        maxEdges[0] = Float.MAX_VALUE;
        maxEdges[1] = Float.MAX_VALUE;
        // Edge zones cover 20% of the view's size on each axis, with no pixel cap.
        ratios[0] = 0.2f;
        ratios[1] = 0.2f;
        // Ramp rate times target size gives the speed before clamping, so a 1000 px tall list
        // reaches 1 px/ms at full weight.
        rampUp[0] = 0.001f;
        rampUp[1] = 0.001f;
        // A run that starts on a touch waits the system tap timeout before the first scroll.
        this.activationDelay = TAP_TIMEOUT;
        // Ramp durations in ms for ScrollAnimator; stopScrolling caps the ramp-down at this 500.
        animator.rampUpDuration = 500;
        animator.rampDownDuration = 500;
        this.listView = listView;
    }

    /**
     * Max is tested before min, so if min exceeds max, any value above max still returns max.
     */
    public static float clamp(float value, float min, float max) {
        return value > max ? max : value < min ? min : value;
    }

    /**
     * Gives 1 right at the edge, falling to 0 at depth edgeSize. With a 100 px zone, a touch 25 px in
     * gives 0.75. A zero zone returns 0 and avoids the division.
     */
    public final float computeEdgeWeight(float distance, float edgeSize) {
        int type = this.edgeType;
        if (edgeSize == 0.0f) {
            return 0.0f;
        }
        // Type 2 gives weight only outside the view: distance -50 with a 100 px zone gives 0.5,
        // and any touch inside gives 0. Types other than 0, 1 and 2 always give 0.
        if (type != 0 && type != 1) {
            if (type != 2 || distance >= 0.0f) {
                return 0.0f;
            }
            return distance / (-edgeSize);
        } else if (distance < edgeSize) {
            if (distance >= 0.0f) {
                return 1.0f - (distance / edgeSize);
            }
            // A negative distance is outside the view; type 1 keeps full weight there only while
            // active is true, and type 0 gives 0.
            return (!this.active || type != 1) ? 0.0f : 1.0f;
        } else {
            return 0.0f;
        }
    }

    public final float computeScrollDelta(float position, float size, float targetSize, int axis) {
        float value;
        float[] ratios = this.edgeRatio;
        // Zone size is the ratio times the view size, capped by maxEdgeSize; with 0.2 and an 800
        // px list the zone is 160 px.
        float edgeSize = clamp(ratios[axis] * size, 0.0f, this.maxEdgeSize[axis]);
        float nearWeight = computeEdgeWeight(position, edgeSize);
        // Near-edge weight is subtracted from far-edge weight, so touches near the start give a
        // negative value and scroll backward. With a 160 px zone on an 800 px list, y = 40 gives 0
        // - 0.75 = -0.75.
        float weight = computeEdgeWeight(size - position, edgeSize) - nearWeight;
        if (weight < 0.0f) {
            // AccelerateInterpolator with its default factor squares its input, so -0.75 becomes
            // -0.5625: slow at the zone's inner side and fast at the edge.
            float interpolation = -this.interpolator.getInterpolation(-weight);
            value = clamp(interpolation, -1.0f, 1.0f);
        } else if (!(weight > 0.0f)) {
            return 0.0f;
        } else {
            float interpolation = this.interpolator.getInterpolation(weight);
            value = clamp(interpolation, -1.0f, 1.0f);
        }
        if (value == 0.0f) {
            return 0.0f;
        }
        // Speed is the eased weight times ramp rate times target size, clamped to min and max with
        // the sign restored; 0.5625 on an 800 px list gives 0.45, raised to the 0.63 minimum at
        // density 2.0.
        float rampFactor = this.rampUpRate[axis] * targetSize;
        float min = this.minSpeed[axis];
        float max = this.maxSpeed[axis];
        if (value > 0.0f) {
            return clamp(rampFactor * value, min, max);
        }
        return -clamp((-value) * rampFactor, min, max);
    }

    public final boolean handleTouch(View view, MotionEvent motionEvent) {
        if (!this.enabled) {
            return false;
        }
        int actionMasked = motionEvent.getActionMasked();
        // DOWN resets the per-gesture flags, DOWN and MOVE both recompute the velocity, UP and
        // CANCEL stop, and any other action is ignored.
        if (actionMasked != MotionEvent.ACTION_DOWN) {
            if (actionMasked != MotionEvent.ACTION_UP) {
                if (actionMasked != MotionEvent.ACTION_MOVE) {
                    if (actionMasked != MotionEvent.ACTION_CANCEL) {
                        return false;
                    }
                    stopScrolling();
                    return false;
                }
            } else {
                stopScrolling();
                return false;
            }
        } else {
            this.touchDown = true;
            this.consumed = false;
        }
        // The position is measured against the touched view's size but the speed against the
        // list's size; the two match when this listener is set on the list itself.
        float velocityX = computeScrollDelta(motionEvent.getX(), view.getWidth(), this.view.getWidth(), 0);
        float velocityY = computeScrollDelta(motionEvent.getY(), view.getHeight(), this.view.getHeight(), 1);
        ScrollAnimator animator = this.scrollState;
        animator.targetVelocityX = velocityX;
        animator.targetVelocityY = velocityY;
        // A run starts only when none is active and the list can still move in the vertical
        // direction.
        if (!this.active && canScrollInDirection()) {
            if (this.scrollRunnable == null) {
                this.scrollRunnable = new ScrollRunnable(this);
            }
            this.active = true;
            this.scrolling = true;
            int delay;
            // The first start in a gesture waits activationDelay; a restart later in the same
            // gesture runs at once because consumed is then true.
            if (this.consumed || (delay = this.activationDelay) <= 0) {
                this.scrollRunnable.run();
            } else {
                this.view.postOnAnimationDelayed(this.scrollRunnable, delay);
            }
            this.consumed = true;
        }
        return false;
    }

    public final void stopScrolling() {
        int rampDown;
        // While scrolling is set, only active is cleared; the ramp-down below is recorded only
        // when scrolling is false.
        if (this.scrolling) {
            this.active = false;
            return;
        }
        ScrollAnimator animator = this.scrollState;
        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
        // The ramp-down lasts as long as the scroll has run, kept within 0 to 500 ms: after 200 ms
        // it is 200, and after 2000 ms it is 500.
        int elapsed = (int) (currentAnimationTimeMillis - animator.startTime);
        int maxRampDown = animator.rampDownDuration;
        if (elapsed > maxRampDown) {
            rampDown = maxRampDown;
        } else {
            rampDown = elapsed < 0 ? 0 : elapsed;
        }
        animator.effectiveRampDown = rampDown;
        animator.stopValue = animator.getValueAt(currentAnimationTimeMillis);
        animator.stopTime = currentAnimationTimeMillis;
    }

    public final boolean canScrollInDirection() {
        ScrollAnimator animator = this.scrollState;
        float velocityY = animator.targetVelocityY;
        // Dividing by the absolute value gives the sign, 1 for down and -1 for up; zero velocity
        // gives NaN, which casts to 0, so no scroll starts.
        int direction = (int) (velocityY / Math.abs(velocityY));
        if (direction == 0) {
            return false;
        }
        ListView listView = this.listView;
        int count = listView.getCount();
        if (count == 0) {
            return false;
        }
        int childCount = listView.getChildCount();
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        if (direction > 0) {
            // Scrolling down is blocked when the last item is on screen and its bottom lies within
            // the list's height.
            if (firstVisiblePosition + childCount >= count && listView.getChildAt(childCount - 1).getBottom() <= listView.getHeight()) {
                return false;
            }
            return true;
        } else if (direction >= 0 || (firstVisiblePosition <= 0 && listView.getChildAt(0).getTop() >= 0)) {
            return false;
        } else {
            return true;
        }
    }
}
