/* Stand-in for Ars Nouveau's AugmentExtendTime: the Extend Time augment glyph (ars_nouveau:glyph_extend_time). */
package com.hollingsworth.arsnouveau.common.spell.augment;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;

public class AugmentExtendTime extends AbstractAugment {
    public static final AugmentExtendTime INSTANCE = new AugmentExtendTime();

    private AugmentExtendTime() {
        super("extend_time", "Extend Time");
    }

    @Override
    public int getDefaultManaCost() {
        return 10;
    }
}
