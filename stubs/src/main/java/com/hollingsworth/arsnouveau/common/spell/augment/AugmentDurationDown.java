/* Stand-in for Ars Nouveau's AugmentDurationDown: the Duration Down augment glyph (ars_nouveau:glyph_duration_down). */
package com.hollingsworth.arsnouveau.common.spell.augment;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;

public class AugmentDurationDown extends AbstractAugment {
    public static final AugmentDurationDown INSTANCE = new AugmentDurationDown();

    private AugmentDurationDown() {
        super("duration_down", "Duration Down");
    }

    @Override
    public int getDefaultManaCost() {
        return 0;
    }
}
