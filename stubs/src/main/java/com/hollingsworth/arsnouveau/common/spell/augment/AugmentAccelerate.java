/* Stand-in for Ars Nouveau's AugmentAccelerate: the Accelerate augment glyph (ars_nouveau:glyph_accelerate), speeding up projectiles. */
package com.hollingsworth.arsnouveau.common.spell.augment;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;

public class AugmentAccelerate extends AbstractAugment {
    public static final AugmentAccelerate INSTANCE = new AugmentAccelerate();

    private AugmentAccelerate() {
        super("accelerate", "Accelerate");
    }

    @Override
    public int getDefaultManaCost() {
        return 10;
    }
}
