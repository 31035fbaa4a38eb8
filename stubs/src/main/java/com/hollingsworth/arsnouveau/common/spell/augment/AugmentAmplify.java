/* Stand-in for Ars Nouveau's AugmentAmplify: the Amplify augment glyph (ars_nouveau:glyph_amplify), raising the power by one. */
package com.hollingsworth.arsnouveau.common.spell.augment;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class AugmentAmplify extends AbstractAugment {
    public static final AugmentAmplify INSTANCE = new AugmentAmplify();

    private AugmentAmplify() {
        super("amplify", "Amplify");
    }

    @Override
    public int getDefaultManaCost() {
        return 30;
    }

    @Override
    public SpellStats.Builder applyModifiers(SpellStats.Builder builder, AbstractSpellPart spellPart,
            HitResult rayTraceResult, Level world, LivingEntity shooter, SpellContext spellContext) {
        return builder.addAmplification(1);
    }
}
