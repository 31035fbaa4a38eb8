/* Stand-in for Adam's Ars Plus' AugmentAmplifyTwo: a tiered augment that amplifies as much as two Amplify. */
package com.adamsmods.adamsarsplus.glyphs.augment_glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class AugmentAmplifyTwo extends AbstractAugment {
    public static final AugmentAmplifyTwo INSTANCE = new AugmentAmplifyTwo();

    private AugmentAmplifyTwo() {
        super(ResourceLocation.tryParse("adamsarsplus:glyph_amplify_two"), "Amplify II");
    }

    @Override
    public SpellStats.Builder applyModifiers(SpellStats.Builder builder, AbstractSpellPart spellPart,
            HitResult hit, Level world, LivingEntity shooter, SpellContext context) {
        return builder.addAmplification(2);
    }

    @Override
    public int getDefaultManaCost() {
        return 40;
    }
}
