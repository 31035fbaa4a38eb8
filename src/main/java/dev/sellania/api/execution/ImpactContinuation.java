/*
 * Resolved at each reported impact; close runs once when the session finishes.
 */
package dev.sellania.api.execution;

import net.minecraft.world.phys.HitResult;

/** Continuation resolved at an impact. */
@FunctionalInterface public interface ImpactContinuation {
    void resolve(HitResult hit);
    default void close() {}
}
