/*
 * Lets one augment stand in for a weighted amount of another. register records augment -> base
 * with a unit weight, and units and sum measure how much of a requested augment a set of actual
 * augments supplies. expand and refreshCompatibility add every registered equivalent to the
 * compatible augments of glyphs that already accept its base.
 */
package dev.sellania.api.glyph;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class AugmentEquivalence {
    private record Equivalent(ResourceLocation base, double units) {}

    private static final Map<ResourceLocation, Equivalent> EQUIVALENTS = new LinkedHashMap<>();

    private AugmentEquivalence() {}

    public static void register(ResourceLocation augment, ResourceLocation base, double units) {
        Objects.requireNonNull(augment);
        Objects.requireNonNull(base);
        // Chains are refused: a base cannot itself be an equivalent, and an augment already used
        // as a base cannot become one, so lookups stay one level deep. Zero or non-finite weights
        // are refused too, since zero would read as no match.
        if (augment.equals(base) || !Double.isFinite(units) || units == 0 || EQUIVALENTS.containsKey(base)
                || EQUIVALENTS.values().stream().anyMatch(equivalent -> equivalent.base().equals(augment))) {
            throw new IllegalArgumentException("Invalid augment equivalence " + augment + " -> " + base);
        }
        // Registering the same mapping again does nothing; a different base or weight for the same
        // augment throws.
        var equivalent = new Equivalent(base, units); var previous = EQUIVALENTS.putIfAbsent(augment, equivalent);
        if (previous != null && !previous.equals(equivalent))
            throw new IllegalArgumentException("Conflicting augment equivalence " + augment);
    }

    public static double units(AbstractAugment actual, AbstractAugment requested) {
        if (actual == null || requested == null) return 0;
        if (actual == requested) return 1;
        var equivalent = EQUIVALENTS.get(actual.getRegistryName());
        // Example: if Dampen were registered with base Amplify and units -1, units(Dampen,
        // Amplify) is -1, so sum over [Amplify, Dampen] gives 1 + -1 = 0.
        return equivalent == null || !equivalent.base().equals(requested.getRegistryName()) ? 0 : equivalent.units();
    }

    public static boolean matches(AbstractAugment actual, AbstractAugment requested) {
        return units(actual, requested) != 0;
    }

    public static double sum(Collection<? extends AbstractAugment> actuals, AbstractAugment requested) {
        return actuals.stream().mapToDouble(actual -> units(actual, requested)).sum();
    }

    public static boolean supports(Set<AbstractAugment> supported, AbstractAugment actual) {
        return supported.contains(actual) || supported.stream().anyMatch(base -> matches(actual, base));
    }

    public static Set<AbstractAugment> expand(Set<AbstractAugment> supported) {
        var expanded = new HashSet<>(supported);
        for (var id : EQUIVALENTS.keySet())
            if (GlyphRegistry.getSpellPart(id) instanceof AbstractAugment candidate && supports(supported, candidate))
                expanded.add(candidate);
        return Set.copyOf(expanded);
    }

    public static void refreshCompatibility() {
        for (var part : GlyphRegistry.getSpellpartMap().values()) part.compatibleAugments.addAll(expand(part.compatibleAugments));
    }
}
