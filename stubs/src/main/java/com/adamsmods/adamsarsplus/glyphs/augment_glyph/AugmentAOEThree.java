/* Stand-in for Adam's Ars Plus' AugmentAOEThree: a tiered augment that widens as much as four AOE. */
package com.adamsmods.adamsarsplus.glyphs.augment_glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class AugmentAOEThree extends AbstractAugment {
    public static final AugmentAOEThree INSTANCE = new AugmentAOEThree();

    private AugmentAOEThree() {
        super(ResourceLocation.tryParse("adamsarsplus:glyph_aoe_three"), "AOE III");
    }

    @Override
    public SpellStats.Builder applyModifiers(SpellStats.Builder builder, AbstractSpellPart spellPart,
            HitResult hit, Level world, LivingEntity shooter, SpellContext context) {
        return builder.addAOE(4);
    }

    @Override
    public int getDefaultManaCost() {
        return 140;
    }
}
