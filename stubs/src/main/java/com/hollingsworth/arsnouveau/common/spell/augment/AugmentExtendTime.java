/* Stand-in for Ars Nouveau's AugmentExtendTime: the Extend Time augment glyph (ars_nouveau:glyph_extend_time), lengthening durations by one step. */
package com.hollingsworth.arsnouveau.common.spell.augment;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class AugmentExtendTime extends AbstractAugment {
    public static final AugmentExtendTime INSTANCE = new AugmentExtendTime();

    private AugmentExtendTime() {
        super("extend_time", "Extend Time");
    }

    @Override
    public int getDefaultManaCost() {
        return 10;
    }

    @Override
    public SpellStats.Builder applyModifiers(SpellStats.Builder builder, AbstractSpellPart spellPart,
            HitResult rayTraceResult, Level world, LivingEntity shooter, SpellContext spellContext) {
        return builder.addDurationModifier(1);
    }
}
