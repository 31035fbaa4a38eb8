/* Stand-in for Not Enough Glyphs' mod entry: registers its glyphs (the arc and homing propagators only without Ars Elemental, whose ids they share). */
package alexthw.not_enough_glyphs;

import alexthw.not_enough_glyphs.common.glyphs.effects.EffectFlatten;
import alexthw.not_enough_glyphs.common.glyphs.propagators.PropagateArc;
import alexthw.not_enough_glyphs.common.glyphs.propagators.PropagateHoming;
import alexthw.not_enough_glyphs.common.glyphs.propagators.PropagateMissile;
import alexthw.not_enough_glyphs.common.glyphs.propagators.PropagateProjectile;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;

import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;

@Mod("not_enough_glyphs")
public final class NotEnoughGlyphs {
    public NotEnoughGlyphs() {
        GlyphRegistry.registerSpell(PropagateProjectile.INSTANCE);
        GlyphRegistry.registerSpell(PropagateMissile.INSTANCE);
        GlyphRegistry.registerSpell(EffectFlatten.INSTANCE);
        if (!ModList.get().isLoaded("ars_elemental")) {
            GlyphRegistry.registerSpell(PropagateArc.INSTANCE);
            GlyphRegistry.registerSpell(PropagateHoming.INSTANCE);
        }
    }
}
