/*
 * Builds a widened copy of an augment set, so glyphs that declare an increasing augment also
 * accept its matching decreasing one.
 */
package dev.sellania.api.glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDurationDown;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtendTime;

import java.util.HashSet;
import java.util.Set;

/** Adds Dampen where Amplify is supported and Duration Down where Extend Time is supported. */
public final class AugmentSupport {
    private AugmentSupport() {}

    public static Set<AbstractAugment> withReductions(Set<AbstractAugment> augments) {
        var expanded = new HashSet<>(augments);
        if (expanded.contains(AugmentAmplify.INSTANCE)) expanded.add(AugmentDampen.INSTANCE);
        if (expanded.contains(AugmentExtendTime.INSTANCE)) expanded.add(AugmentDurationDown.INSTANCE);
        // The input set is never modified; the result is an immutable copy, and Set.copyOf throws
        // if the input held null.
        return Set.copyOf(expanded);
    }
}
