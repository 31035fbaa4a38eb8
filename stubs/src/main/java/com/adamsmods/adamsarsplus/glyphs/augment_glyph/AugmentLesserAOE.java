/* Stand-in for Adam's Ars Plus' AugmentLesserAOE: a tiered augment that shrinks the area by one AOE. */
package com.adamsmods.adamsarsplus.glyphs.augment_glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class AugmentLesserAOE extends AbstractAugment {
    public static final AugmentLesserAOE INSTANCE = new AugmentLesserAOE();

    private AugmentLesserAOE() {
        super(ResourceLocation.tryParse("adamsarsplus:glyph_lesser_aoe"), "Lesser AOE");
    }

    @Override
    public SpellStats.Builder applyModifiers(SpellStats.Builder builder, AbstractSpellPart spellPart,
            HitResult hit, Level world, LivingEntity shooter, SpellContext context) {
        return builder.addAOE(-1);
    }

    @Override
    public int getDefaultManaCost() {
        return 10;
    }
}
