/*
 * At startup, when the zero option is on and mixin support is present, registers each listed
 * augment in AugmentEquivalence as its base glyph times its unit count. Entries whose glyph is
 * missing, is not an augment, or whose class lies outside the expected package are skipped without
 * notice.
 */
package dev.sellania.internal.zero;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;

import dev.sellania.api.glyph.AugmentEquivalence;
import dev.sellania.api.projectile.CarrierRegistry;
import dev.sellania.config.ConfluxStartupConfig;

/** Registers provable ArsZero augment equivalents. */
public final class ZeroAugments {
    private ZeroAugments() {}

    public static void register() {
        if (!ConfluxStartupConfig.zero() || !ZeroMixinSupport.supported()) return;
        for (var definition : ZeroAugmentWeights.definitions()) {
            var glyph = CarrierRegistry.id("ars_zero:" + definition.glyph());
            var part = GlyphRegistry.getSpellPart(glyph);
            if (part instanceof AbstractAugment && part.getClass().getName()
                    .startsWith("com.github.ars_zero.common.glyph.augment.")) {
                AugmentEquivalence.register(glyph, CarrierRegistry.id("ars_nouveau:" + definition.base()),
                        definition.units());
            }
        }
    }
}
