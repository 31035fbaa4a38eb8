/*
 * Tracks, per thread, how much of each resource pool is held by triggers that are still running.
 * Affordability checks made inside a nested trigger therefore count what the outer triggers will
 * spend. trigger() reserves its charge before running the action, spends only after the action
 * reports success, and always releases the reservation afterwards. canSpend and affordableCount
 * read the same reservations, and part of a charge may be covered by the credit that
 * AddonUpfrontBilling exposes through current().
 */
package dev.sellania.api.resource;

import dev.sellania.internal.billing.AddonUpfrontBilling;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.BooleanSupplier;

/** Shares one-trigger reservations across every resource. */
public final class ResourceTransactions {
    /**
     * Keyed by each account's reservationKey(), so accounts sharing a key share one reservation;
     * the map is dropped from the thread once it empties.
     */
    private static final ThreadLocal<Map<Object, Long>> RESERVED =
        ThreadLocal.withInitial(HashMap::new);

    private ResourceTransactions() {}

    public static long reserved(ResourceAccount account) {
        return RESERVED.get().getOrDefault(account.reservationKey(), 0L);
    }

    public static boolean canSpend(ResourceAccount account, long amount) {
        if (amount < 0L) throw new IllegalArgumentException("Negative resource request");
        if (account.free()) return true;
        long held = RESERVED.get().getOrDefault(account.reservationKey(), 0L);
        // Written as a subtraction so held + amount never passes Integer.MAX_VALUE before the
        // cast; held 5 and amount 3 asks the account about 8.
        return amount <= Integer.MAX_VALUE - held
            && account.canSpend((int) (held + amount));
    }

    public static int affordableCount(ResourceCharge charge, int requested) {
        if (requested < 0) throw new IllegalArgumentException("Negative trigger count");
        if (charge.amount() == 0 || charge.account().free()) return requested;
        int low = 0;
        int high = requested;
        while (low < high) {
            // Rounding the midpoint up means low = count always moves. With requested 5, amount 4
            // and room for 10, counts 3, 1 and 2 are tried and 2 is returned. The search assumes
            // affordability only falls as count grows.
            int count = low + (int) (((long) high - low + 1L) / 2L);
            if (canSpend(charge.account(), (long) count * charge.amount())) low = count;
            else high = count - 1;
        }
        return low;
    }

    public static boolean trigger(ResourceCharge charge, BooleanSupplier action) {
        ResourceAccount account = charge.account();
        if (account.free()) return action.getAsBoolean();
        Map<Object, Long> reservations = RESERVED.get();
        Object key = Objects.requireNonNull(account.reservationKey());
        AddonUpfrontBilling.Credit credit = AddonUpfrontBilling.current();
        int covered = credit == null ? 0 : Math.min(charge.amount(), credit.available(account));
        int due = charge.amount() - covered;
        long held = reservations.getOrDefault(key, 0L);
        long needed = held + due;
        // A charge fully covered by the credit skips the account check; otherwise the account must
        // afford everything already held plus this due.
        if (needed > Integer.MAX_VALUE || (!(due <= 0 && covered != 0) && !account.canSpend((int) needed))) return false;
        // The credit is marked used and the reservation raised before the action runs, so a nested
        // trigger on this thread cannot reuse the credit or overspend.
        if (covered > 0) credit.use(true);
        reservations.put(key, needed);
        boolean applied = false;
        try {
            applied = action.getAsBoolean();
            if (applied && due > 0) account.spend(due);
            return applied;
        } finally {
            // A failed or throwing action releases the credit and restores the outer reservation.
            if (!applied && covered > 0) credit.use(false);
            if (held == 0L) reservations.remove(key);
            else reservations.put(key, held);
            if (reservations.isEmpty()) RESERVED.remove();
        }
    }
}
