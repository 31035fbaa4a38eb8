/*
 * Exposes one integer of motion flags, readable and writable per entity.
 */
package dev.sellania.internal.projectile;

/** Internal per-entity motion control data. */
public interface MotionControlData {
    int conflux$motionFlags();

    void conflux$motionFlags(int flags);
}
