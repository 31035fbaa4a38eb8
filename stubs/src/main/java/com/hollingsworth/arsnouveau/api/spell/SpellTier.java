/* Stand-in for Ars Nouveau's SpellTier: the glyph tiers one to three (and creative). */
package com.hollingsworth.arsnouveau.api.spell;

public final class SpellTier {
    public static final SpellTier ONE = new SpellTier(1);
    public static final SpellTier TWO = new SpellTier(2);
    public static final SpellTier THREE = new SpellTier(3);

    public final int value;

    private SpellTier(int value) {
        this.value = value;
    }
}
