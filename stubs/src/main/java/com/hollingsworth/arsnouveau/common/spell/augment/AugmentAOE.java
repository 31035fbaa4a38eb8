/* Stand-in for Ars Nouveau's AugmentAOE: the AOE augment glyph (ars_nouveau:glyph_aoe), widening the area by one step. */
package com.hollingsworth.arsnouveau.common.spell.augment;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class AugmentAOE extends AbstractAugment {
    public static final AugmentAOE INSTANCE = new AugmentAOE();

    private AugmentAOE() {
        super("aoe", "AOE");
    }

    @Override
    public int getDefaultManaCost() {
        return 35;
    }

    @Override
    public SpellStats.Builder applyModifiers(SpellStats.Builder builder, AbstractSpellPart spellPart,
            HitResult rayTraceResult, Level world, LivingEntity shooter, SpellContext spellContext) {
        return builder.addAOE(1);
    }
}
