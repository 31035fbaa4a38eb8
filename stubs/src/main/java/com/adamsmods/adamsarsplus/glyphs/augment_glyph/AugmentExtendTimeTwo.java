/* Stand-in for Adam's Ars Plus' AugmentExtendTimeTwo: a tiered augment that extends as much as two Extend Time. */
package com.adamsmods.adamsarsplus.glyphs.augment_glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class AugmentExtendTimeTwo extends AbstractAugment {
    public static final AugmentExtendTimeTwo INSTANCE = new AugmentExtendTimeTwo();

    private AugmentExtendTimeTwo() {
        super(ResourceLocation.tryParse("adamsarsplus:glyph_extend_time_two"), "Extend Time II");
    }

    @Override
    public SpellStats.Builder applyModifiers(SpellStats.Builder builder, AbstractSpellPart spellPart,
            HitResult hit, Level world, LivingEntity shooter, SpellContext context) {
        return builder.addDurationModifier(2);
    }

    @Override
    public int getDefaultManaCost() {
        return 20;
    }
}
