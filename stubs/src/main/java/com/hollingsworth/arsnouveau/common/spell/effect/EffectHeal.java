/* Stand-in for Ars Nouveau's EffectHeal (ars_nouveau:glyph_heal): heals a living target by 3 plus 1.5 per amplification. */
package com.hollingsworth.arsnouveau.common.spell.effect;

import java.util.Set;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public class EffectHeal extends AbstractEffect {
    public static final EffectHeal INSTANCE = new EffectHeal();

    private EffectHeal() {
        super("heal", "Heal");
    }

    @Override
    public int getDefaultManaCost() {
        return 50;
    }

    @Override
    protected Set<AbstractAugment> getCompatibleAugments() {
        return augmentSetOf(AugmentAmplify.INSTANCE, AugmentDampen.INSTANCE);
    }

    @Override
    public void onResolveEntity(EntityHitResult rayTraceResult, Level world, LivingEntity shooter, SpellStats spellStats,
            SpellContext spellContext, SpellResolver resolver) {
        // This stub heals every living target, while Ars Nouveau's Heal damages targets whose
        // healing and harm are inverted, such as undead mobs, instead of healing them.
        if (rayTraceResult.getEntity() instanceof LivingEntity living && living.isAlive()) {
            living.heal((float) Math.max(0, 3.0 + 1.5 * spellStats.getAmpMultiplier()));
        }
    }
}
