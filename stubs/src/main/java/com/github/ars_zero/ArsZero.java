/* Stand-in for Ars Zero's mod class: registers its glyphs and its resolver event listeners. */
package com.github.ars_zero;

import com.github.ars_zero.common.glyph.AnchorEffect;
import com.github.ars_zero.common.glyph.ConjureVoxelEffect;
import com.github.ars_zero.common.glyph.EffectBeam;
import com.github.ars_zero.common.glyph.SelectEffect;
import com.github.ars_zero.common.glyph.TemporalContextForm;
import com.github.ars_zero.common.glyph.augment.TieredAugment;
import com.github.ars_zero.common.glyph.convergence.EffectConvergence;
import com.github.ars_zero.common.glyph.geometrize.EffectGeometrize;
import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("ars_zero")
public final class ArsZero {
    public ArsZero(IEventBus modBus) {
        GlyphRegistry.registerSpell(AnchorEffect.INSTANCE);
        GlyphRegistry.registerSpell(SelectEffect.INSTANCE);
        GlyphRegistry.registerSpell(TemporalContextForm.INSTANCE);
        GlyphRegistry.registerSpell(EffectBeam.INSTANCE);
        GlyphRegistry.registerSpell(EffectGeometrize.INSTANCE);
        GlyphRegistry.registerSpell(EffectConvergence.INSTANCE);
        GlyphRegistry.registerSpell(ConjureVoxelEffect.INSTANCE);
        TieredAugment.ALL.forEach(GlyphRegistry::registerSpell);
    }
}
