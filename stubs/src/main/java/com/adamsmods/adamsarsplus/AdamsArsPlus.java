/* Stand-in for Adam's Ars Plus' mod entry: registers its glyphs. */
package com.adamsmods.adamsarsplus;

import com.adamsmods.adamsarsplus.glyphs.augment_glyph.AugmentAOEThree;
import com.adamsmods.adamsarsplus.glyphs.augment_glyph.AugmentAOETwo;
import com.adamsmods.adamsarsplus.glyphs.augment_glyph.AugmentExtendTimeTwo;
import com.adamsmods.adamsarsplus.glyphs.augment_glyph.AugmentAmplifyThree;
import com.adamsmods.adamsarsplus.glyphs.augment_glyph.AugmentAmplifyTwo;
import com.adamsmods.adamsarsplus.glyphs.augment_glyph.AugmentLesserAOE;
import com.adamsmods.adamsarsplus.glyphs.effect_glyph.EffectAnnihilate;
import com.adamsmods.adamsarsplus.glyphs.effect_glyph.EffectDivineSmite;
import com.adamsmods.adamsarsplus.glyphs.effect_glyph.EffectDomain;
import com.adamsmods.adamsarsplus.glyphs.effect_glyph.EffectSwapTarget;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;

import net.neoforged.fml.common.Mod;

@Mod("adamsarsplus")
public final class AdamsArsPlus {
    public AdamsArsPlus() {
        GlyphRegistry.registerSpell(EffectDomain.INSTANCE);
        GlyphRegistry.registerSpell(EffectSwapTarget.INSTANCE);
        GlyphRegistry.registerSpell(EffectAnnihilate.INSTANCE);
        GlyphRegistry.registerSpell(EffectDivineSmite.INSTANCE);
        GlyphRegistry.registerSpell(AugmentAmplifyTwo.INSTANCE);
        GlyphRegistry.registerSpell(AugmentAmplifyThree.INSTANCE);
        GlyphRegistry.registerSpell(AugmentAOETwo.INSTANCE);
        GlyphRegistry.registerSpell(AugmentAOEThree.INSTANCE);
        GlyphRegistry.registerSpell(AugmentLesserAOE.INSTANCE);
        GlyphRegistry.registerSpell(AugmentExtendTimeTwo.INSTANCE);
    }
}
