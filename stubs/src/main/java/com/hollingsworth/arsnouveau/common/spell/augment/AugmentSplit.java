/* Stand-in for Ars Nouveau's AugmentSplit: the Split augment glyph (ars_nouveau:glyph_split), splitting projectiles. */
package com.hollingsworth.arsnouveau.common.spell.augment;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;

public class AugmentSplit extends AbstractAugment {
    public static final AugmentSplit INSTANCE = new AugmentSplit();

    private AugmentSplit() {
        super("split", "Split");
    }

    @Override
    public int getDefaultManaCost() {
        return 20;
    }
}
