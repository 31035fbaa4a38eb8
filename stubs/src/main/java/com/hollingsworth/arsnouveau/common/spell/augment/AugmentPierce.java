/* Stand-in for Ars Nouveau's AugmentPierce: the Pierce augment glyph (ars_nouveau:glyph_pierce), letting projectiles pass through extra hits. */
package com.hollingsworth.arsnouveau.common.spell.augment;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;

public class AugmentPierce extends AbstractAugment {
    public static final AugmentPierce INSTANCE = new AugmentPierce();

    private AugmentPierce() {
        super("pierce", "Pierce");
    }

    @Override
    public int getDefaultManaCost() {
        return 10;
    }
}
