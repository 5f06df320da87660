/*
 * Moves a float toward a target along a cubic ease-out, reading time only from the now values the
 * caller passes in. Durations are given in milliseconds, compared against nanosecond timestamps,
 * and the same inputs always yield the same value.
 */
package dev.drift.client.ui;

/** A deterministic ease-out transition with nanosecond time control. */
public final class UiTransition {
    private float start;
    private float target;
    private long started;
    private long duration;

    public UiTransition(float initial) {
        // Because duration starts at 0, valueAt returns the initial value until to is called.
        this.target = initial;
        this.start = initial;
    }

    /**
     * Restarting from the value at now lets a retarget mid-animation continue without a jump. A
     * zero or negative duration jumps straight to the target.
     */
    public void to(float value, long milliseconds, long now) {
        start = valueAt(now);
        target = value;
        started = now;
        duration = Math.max(0L, milliseconds) * 1_000_000L;
    }

    public float valueAt(long now) {
        if (duration == 0L || now - started >= duration) return target;
        // The clamp keeps a now earlier than started at the start value instead of extrapolating
        // backwards.
        float t = Math.max(0.0f, (float) (now - started) / duration);
        // The cubic ease-out moves fast early and slows near the end; t = 0.5 already covers 0.875
        // of the distance.
        float eased = 1.0f - (1.0f - t) * (1.0f - t) * (1.0f - t);
        return start + (target - start) * eased;
    }

    public boolean isFinished(long now) {
        return duration == 0L || now - started >= duration;
    }
}
