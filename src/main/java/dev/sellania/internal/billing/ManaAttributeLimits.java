/*
 * Raises the upper bounds of the maximum mana and mana regeneration attributes to the configured
 * startup values when that option is on.
 */
package dev.sellania.internal.billing;

import dev.sellania.config.ConfluxStartupConfig;
import dev.sellania.mixin.RangedAttributeAccess;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public final class ManaAttributeLimits {
    public static void apply(Attribute maximumMana, Attribute regeneration) {
        if (!ConfluxStartupConfig.manaAttributeLimits()) return;
        widen(maximumMana, ConfluxStartupConfig.maximumManaAttribute());
        widen(regeneration, ConfluxStartupConfig.maximumManaRegenerationAttribute());
    }

    private static void widen(Attribute attribute, double requested) {
        // Only ranged attributes are touched, and a bound is only ever raised, never lowered below
        // its current maximum.
        if (attribute instanceof RangedAttribute ranged && ranged.getMaxValue() < requested)
            ((RangedAttributeAccess) ranged).sellaNia$maximum(requested);
    }

    private ManaAttributeLimits() {}
}
