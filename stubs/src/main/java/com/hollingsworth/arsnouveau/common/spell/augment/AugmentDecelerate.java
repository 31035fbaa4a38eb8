/* Stand-in for Ars Nouveau's AugmentDecelerate: the Decelerate augment glyph (ars_nouveau:glyph_decelerate), slowing projectiles. */
package com.hollingsworth.arsnouveau.common.spell.augment;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;

public class AugmentDecelerate extends AbstractAugment {
    public static final AugmentDecelerate INSTANCE = new AugmentDecelerate();

    private AugmentDecelerate() {
        super("decelerate", "Decelerate");
    }

    @Override
    public int getDefaultManaCost() {
        return 10;
    }
}
