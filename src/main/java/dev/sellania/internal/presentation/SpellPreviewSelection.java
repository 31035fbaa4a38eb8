/*
 * Scans the parts phrase by phrase, where a phrase is one part followed by the augments after it.
 * It returns the first part, whether action or augment, that hexEffect accepts.
 */
package dev.sellania.internal.presentation;

import java.util.List;
import java.util.function.Predicate;

/** Finds the first payload part, searching phrase by phrase and stopping after the first effect phrase. */
public final class SpellPreviewSelection {
    public static <T> T payload(
            final List<T> parts,
            final Predicate<T> augment,
            final Predicate<T> spellEffect,
            final Predicate<T> hexEffect) {
        var index = 0;
        while (index < parts.size()) {
            final var action = parts.get(index++);
            if (hexEffect.test(action)) return action;
            while (index < parts.size() && augment.test(parts.get(index))) {
                final var modifier = parts.get(index++);
                if (hexEffect.test(modifier)) return modifier;
            }
            // Augments of an effect phrase are still checked before stopping, so [effect,
            // hexAugment] returns the augment, while [effect, form, hexEffect] returns null.
            if (spellEffect.test(action)) break;
        }
        return null;
    }

    private SpellPreviewSelection() {}
}
