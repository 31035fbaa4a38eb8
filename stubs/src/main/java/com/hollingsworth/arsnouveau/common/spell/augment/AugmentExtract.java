/* Stand-in for Ars Nouveau's AugmentExtract: the Extract augment glyph (ars_nouveau:glyph_extract). */
package com.hollingsworth.arsnouveau.common.spell.augment;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;

public class AugmentExtract extends AbstractAugment {
    public static final AugmentExtract INSTANCE = new AugmentExtract();

    private AugmentExtract() {
        super("extract", "Extract");
    }

    @Override
    public int getDefaultManaCost() {
        return 30;
    }
}
