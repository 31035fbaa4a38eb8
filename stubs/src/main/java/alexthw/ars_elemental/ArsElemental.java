/* Stand-in for Ars Elemental's mod entry: registers its glyphs. */
package alexthw.ars_elemental;

import net.neoforged.fml.common.Mod;

@Mod("ars_elemental")
public final class ArsElemental {
    public ArsElemental() {
        ArsNouveauRegistry.registerGlyphs();
    }
}
