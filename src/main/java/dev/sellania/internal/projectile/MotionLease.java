/*
 * Tracks whether one projectile's motion is under control by combining a time-limited hold by an
 * owner with a separate suppression flag. A hold ends once the clock reaches its deadline, when
 * launch clears it, or when the owner object is garbage-collected. Gravity stays off while either
 * control is active or while the projectile began without gravity.
 */
package dev.sellania.internal.projectile;

import java.lang.ref.WeakReference;
import java.util.Objects;

/** Internal leases controlling one projectile's suppression, hold, and gravity state. */
public final class MotionLease {
    private final boolean originalNoGravity;
    private WeakReference<Object> holder = new WeakReference<>(null);
    private long until;
    private boolean suppressed;

    public MotionLease(boolean originalNoGravity) {
        this.originalNoGravity = originalNoGravity;
    }

    public void hold(Object owner, long until) {
        this.holder = new WeakReference<>(Objects.requireNonNull(owner));
        this.until = until;
    }

    /** Releases a lease if the owner has not been replaced. */
    public void release(Object owner) {
        // The owner is compared by identity, so a newer hold by a different owner survives an
        // older owner's release.
        if (holder.get() == owner) holder.clear();
    }

    public void launch() { this.holder.clear(); }
    public void suppress(boolean value) { this.suppressed = value; }
    public boolean suppressed() { return this.suppressed; }

    public boolean held(long now) {
        if (now >= until) holder.clear();
        return holder.get() != null;
    }

    public boolean active(long now) { return held(now) || suppressed; }

    public boolean noGravity(long now) { return active(now) || originalNoGravity; }
}
