/* Stand-in for Adam's Ars Plus' AugmentAmplifyThree: a tiered augment that amplifies as much as four Amplify. */
package com.adamsmods.adamsarsplus.glyphs.augment_glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class AugmentAmplifyThree extends AbstractAugment {
    public static final AugmentAmplifyThree INSTANCE = new AugmentAmplifyThree();

    private AugmentAmplifyThree() {
        super(ResourceLocation.tryParse("adamsarsplus:glyph_amplify_three"), "Amplify III");
    }

    @Override
    public SpellStats.Builder applyModifiers(SpellStats.Builder builder, AbstractSpellPart spellPart,
            HitResult hit, Level world, LivingEntity shooter, SpellContext context) {
        return builder.addAmplification(4);
    }

    @Override
    public int getDefaultManaCost() {
        return 80;
    }
}
