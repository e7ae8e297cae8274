package widget;

import android.view.animation.AnimationUtils;

/**
 * Velocity clock of ListViewAutoScroller. The value ramps up from 0 to 0.5 over rampUpDuration
 * after start, and after a stop it ramps from 0.5 to 1 over effectiveRampDown. The scroll speed
 * scale is -4v^2 + 4v, so it is full at 0.5 and falls to 0 again at 1.
 */
public final class ScrollAnimator {
    public int rampUpDuration;
    public int rampDownDuration;
    public float targetVelocityX;
    public float targetVelocityY;
    public long startTime;
    public long deltaTime;
    public long stopTime;
    public float stopValue;
    public int effectiveRampDown;

    public final void start() {
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.stopTime = -1L;
        this.deltaTime = this.startTime;
        this.stopValue = 0.5f;
    }

    /** True once the ramp-down after a stop has run out. */
    public final boolean isFinished() {
        return this.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > this.stopTime + this.effectiveRampDown;
    }

    public final float getValueAt(long time) {
        if (time < this.startTime) {
            return 0.0f;
        }
        if (this.stopTime < 0 || time < this.stopTime) {
            return 0.5f * ListViewAutoScroller.clamp((time - this.startTime) / (float) this.rampUpDuration, 0.0f, 1.0f);
        }
        return (1.0f - this.stopValue) + this.stopValue * ListViewAutoScroller.clamp((time - this.stopTime) / (float) this.effectiveRampDown, 0.0f, 1.0f);
    }

    /** Vertical pixels to scroll for the time since the last call. */
    public final int computeDeltaY() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        float value = getValueAt(now);
        float scale = -4.0f * value * value + 4.0f * value;
        long elapsed = now - this.deltaTime;
        this.deltaTime = now;
        return (int) (elapsed * scale * this.targetVelocityY);
    }
}
