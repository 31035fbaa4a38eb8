/*
 * Finds the errors in current that go beyond those in previous, matching by key as a multiset.
 * Each previous error cancels one current error with an equal key, in list order. For example,
 * previous [a] and current [a, a] report only the second a.
 */
package dev.sellania.internal.presentation;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

public final class PreviewErrors {

    public static <E, K> Set<E> introduced(
            List<E> current, List<E> previous, Function<E, K> key) {
        var counts = new HashMap<K, Integer>();
        for (var error : previous) {
            counts.merge(key.apply(error), 1, Integer::sum);
        }
        // Membership is by identity, so equal but distinct errors are all kept.
        var result = Collections.<E>newSetFromMap(new IdentityHashMap<>());
        for (var error : current) {
            var errorKey = key.apply(error);
            int count = counts.getOrDefault(errorKey, 0);
            if (count == 0) {
                result.add(error);
            } else {
                counts.put(errorKey, count - 1);
            }
        }
        return result;
    }

    private PreviewErrors() {}
}
