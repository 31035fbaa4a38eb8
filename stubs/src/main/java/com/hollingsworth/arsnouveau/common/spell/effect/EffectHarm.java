/* Stand-in for Ars Nouveau's EffectHarm (ars_nouveau:glyph_harm): spell damage of 5 plus 2 per amplification, through the Ars damage events. */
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

public class EffectHarm extends AbstractEffect {
    public static final EffectHarm INSTANCE = new EffectHarm();

    private EffectHarm() {
        super("harm", "Harm");
    }

    @Override
    public int getDefaultManaCost() {
        return 15;
    }

    @Override
    protected Set<AbstractAugment> getCompatibleAugments() {
        return augmentSetOf(AugmentAmplify.INSTANCE, AugmentDampen.INSTANCE);
    }

    @Override
    public void onResolveEntity(EntityHitResult rayTraceResult, Level world, LivingEntity shooter, SpellStats spellStats,
            SpellContext spellContext, SpellResolver resolver) {
        float damage = (float) (5.0 + 2.0 * spellStats.getAmpMultiplier());
        attemptDamage(world, shooter, spellStats, spellContext, resolver, rayTraceResult.getEntity(),
                buildDamageSource(world, shooter), damage);
    }
}
