/*
 * Builds a comparator that sorts values category by category, using the lowest rank among each
 * category's members in values. Ties between categories fall to categoryOrder, and original orders
 * values within a category.
 */
package dev.sellania.internal.presentation;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;
import java.util.function.ToIntFunction;

/**
 * Groups values by category, ordering categories by the lowest rank among their members.
 */
public final class DisplayOrder {

    private DisplayOrder() {}

    public static <T, K> Comparator<T> categories(
            List<T> values,
            Comparator<T> original,
            Function<T, K> category,
            ToIntFunction<T> rank,
            ToIntFunction<K> categoryOrder) {
        var ranks = new HashMap<K, Integer>();
        for (var value : values) {
            ranks.merge(category.apply(value), rank.applyAsInt(value), Math::min);
        }
        // Example: ranks A {5, 2} and B {3} give A=2 and B=3, so every A sorts before B. A
        // category absent from values has no entry, and unboxing it throws NullPointerException.
        return Comparator.<T>comparingInt(value -> ranks.get(category.apply(value)))
                .thenComparingInt(value -> categoryOrder.applyAsInt(category.apply(value)))
                .thenComparing(original);
    }
}
