/* Stand-in for Ars Nouveau's AugmentSensitive: the Sensitive augment glyph (ars_nouveau:glyph_sensitive). */
package com.hollingsworth.arsnouveau.common.spell.augment;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;

public class AugmentSensitive extends AbstractAugment {
    public static final AugmentSensitive INSTANCE = new AugmentSensitive();

    private AugmentSensitive() {
        super("sensitive", "Sensitive");
    }

    @Override
    public int getDefaultManaCost() {
        return 10;
    }
}
