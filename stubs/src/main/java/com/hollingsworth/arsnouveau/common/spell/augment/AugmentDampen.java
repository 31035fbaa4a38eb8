/* Stand-in for Ars Nouveau's AugmentDampen: the Dampen augment glyph (ars_nouveau:glyph_dampen), lowering the power by one. */
package com.hollingsworth.arsnouveau.common.spell.augment;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class AugmentDampen extends AbstractAugment {
    public static final AugmentDampen INSTANCE = new AugmentDampen();

    private AugmentDampen() {
        super("dampen", "Dampen");
    }

    @Override
    public int getDefaultManaCost() {
        return 5;
    }

    @Override
    public SpellStats.Builder applyModifiers(SpellStats.Builder builder, AbstractSpellPart spellPart,
            HitResult rayTraceResult, Level world, LivingEntity shooter, SpellContext spellContext) {
        return builder.addAmplification(-1);
    }
}
