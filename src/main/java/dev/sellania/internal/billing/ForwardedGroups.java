/*
 * Filters a flat part list into the groups that are forwarded, where a group is one non-augment
 * part plus the augments directly after it. Groups led by a managed effect are dropped whole.
 */
package dev.sellania.internal.billing;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Drops the groups of managed effects together with their augments. */
public final class ForwardedGroups {
    private ForwardedGroups() {}

    /**
     * Returns retained parts, or an empty list when no retained part is a natively paid effect.
     * Every non-augment part is treated as a group boundary.
     */
    public static <T> List<T> unmanaged(
            List<T> parts,
            Predicate<T> augment,
            Predicate<T> managedEffect,
            Predicate<T> nativelyPaidEffect) {
        ArrayList<T> result = new ArrayList<>();
        boolean forwardsNativeEffect = false;
        for (int i = 0; i < parts.size(); ) {
            T part = parts.get(i++);
            // Augments that come before the first non-augment part belong to no group and are
            // dropped.
            if (augment.test(part)) continue;
            // An effect starts a group and consumes augments until the next effect boundary.
            boolean managed = managedEffect.test(part);
            if (!managed) {
                result.add(part);
                forwardsNativeEffect |= nativelyPaidEffect.test(part);
            }
            while (i < parts.size() && augment.test(parts.get(i))) {
                if (!managed) result.add(parts.get(i));
                i++;
            }
        }
        // Example: [A, a1, M, a2, B] with M managed gives [A, a1, B], which is returned only if A
        // or B is natively paid.
        return forwardsNativeEffect ? List.copyOf(result) : List.of();
    }
}
