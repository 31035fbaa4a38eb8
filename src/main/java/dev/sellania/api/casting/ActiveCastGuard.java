/*
 * Pairs a hand-item retention flag with a required validity check for an active cast; DEFAULT
 * keeps the item and stays valid.
 */
package dev.sellania.api.casting;

import java.util.Objects;
import java.util.function.BooleanSupplier;

/** Lifecycle guard for an active cast. */
public record ActiveCastGuard(boolean retainHandItem, BooleanSupplier valid) {
    /** Retains the hand item and is always valid. */
    public static final ActiveCastGuard DEFAULT = new ActiveCastGuard(true, () -> true);

    public ActiveCastGuard {
        Objects.requireNonNull(valid);
    }
}
