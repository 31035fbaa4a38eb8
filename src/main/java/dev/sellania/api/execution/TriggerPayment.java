/*
 * Billing hook that decides whether a start or activation runs; FREE always runs the action, and
 * of adapts a ResourceCharge's trigger.
 */
package dev.sellania.api.execution;

import dev.sellania.api.resource.ResourceCharge;

import java.util.function.BooleanSupplier;

/** Payment protocol. Implementations should run the action only when they deduct. */
@FunctionalInterface public interface TriggerPayment {
    TriggerPayment FREE = BooleanSupplier::getAsBoolean;

    boolean trigger(BooleanSupplier action);

    static TriggerPayment of(ResourceCharge charge) { return charge::trigger; }
}
