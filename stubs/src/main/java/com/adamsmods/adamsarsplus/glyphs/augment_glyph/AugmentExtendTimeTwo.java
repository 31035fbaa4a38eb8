/* Stand-in for Adam's Ars Plus' AugmentExtendTimeTwo: a tiered augment that extends as much as two Extend Time. */
package com.adamsmods.adamsarsplus.glyphs.augment_glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;

import net.minecraft.resources.ResourceLocation;

public class AugmentExtendTimeTwo extends AbstractAugment {
    public static final AugmentExtendTimeTwo INSTANCE = new AugmentExtendTimeTwo();

    private AugmentExtendTimeTwo() {
        super(ResourceLocation.tryParse("adamsarsplus:glyph_extend_time_two"), "Extend Time II");
    }

    @Override
    public int getDefaultManaCost() {
        return 20;
    }
}
