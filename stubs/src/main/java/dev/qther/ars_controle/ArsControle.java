/* Stand-in for Ars Controle's mod entry: registers its glyphs. */
package dev.qther.ars_controle;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;

import dev.qther.ars_controle.spell.effect.EffectPreciseDelay;
import dev.qther.ars_controle.spell.filter.FilterRandom;

import net.neoforged.fml.common.Mod;

@Mod("ars_controle")
public final class ArsControle {
    public ArsControle() {
        GlyphRegistry.registerSpell(FilterRandom.INSTANCE);
        GlyphRegistry.registerSpell(EffectPreciseDelay.INSTANCE);
    }
}
