/* Stand-in for Ars Elemental's ArsNouveauRegistry: registers its glyphs with Ars; Carian Phalanx only outside production. */
package alexthw.ars_elemental;

import alexthw.ars_elemental.common.glyphs.MethodCarianPhalanx;
import alexthw.ars_elemental.common.glyphs.PropagatorArc;
import alexthw.ars_elemental.common.glyphs.PropagatorHoming;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;

import net.neoforged.fml.loading.FMLLoader;

public final class ArsNouveauRegistry {
    private ArsNouveauRegistry() {}

    public static void registerGlyphs() {
        GlyphRegistry.registerSpell(PropagatorArc.INSTANCE);
        GlyphRegistry.registerSpell(PropagatorHoming.INSTANCE);
        if (!FMLLoader.isProduction()) GlyphRegistry.registerSpell(MethodCarianPhalanx.INSTANCE);
    }
}
