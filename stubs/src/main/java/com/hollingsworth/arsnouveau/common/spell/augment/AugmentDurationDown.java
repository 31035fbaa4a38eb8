/* Stand-in for Ars Nouveau's AugmentDurationDown: the Duration Down augment glyph (ars_nouveau:glyph_duration_down), shortening durations by one step. */
package com.hollingsworth.arsnouveau.common.spell.augment;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class AugmentDurationDown extends AbstractAugment {
    public static final AugmentDurationDown INSTANCE = new AugmentDurationDown();

    private AugmentDurationDown() {
        super("duration_down", "Duration Down");
    }

    @Override
    public int getDefaultManaCost() {
        return 0;
    }

    @Override
    public SpellStats.Builder applyModifiers(SpellStats.Builder builder, AbstractSpellPart spellPart,
            HitResult rayTraceResult, Level world, LivingEntity shooter, SpellContext spellContext) {
        return builder.addDurationModifier(-1);
    }
}
