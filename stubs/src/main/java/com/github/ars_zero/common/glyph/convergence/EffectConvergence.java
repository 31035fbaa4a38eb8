/*
 * Stand-in for Ars Zero's EffectConvergence: on a block it sets up a Source charger there (see
 * ChargerHelper); the charger becomes the next phase's target.
 */
package com.github.ars_zero.common.glyph.convergence;

import com.github.ars_zero.common.spell.IMultiPhaseCaster;
import com.github.ars_zero.common.spell.MultiPhaseCastContext;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class EffectConvergence extends AbstractEffect {
    public static final EffectConvergence INSTANCE = new EffectConvergence();

    private EffectConvergence() { super(ResourceLocation.fromNamespaceAndPath("ars_zero", "effect_convergence"), "Convergence"); }

    @Override
    public void onResolveBlock(BlockHitResult hit, Level level, LivingEntity caster, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        if (level.isClientSide) return;
        Entity charger = ChargerHelper.handleBlockCharger(level, hit, caster, context, resolver, this);
        if (charger != null) updateTemporalContext(caster, charger, context, resolver);
    }

    public void updateTemporalContext(LivingEntity caster, Entity charger, SpellContext context, SpellResolver resolver) {
        MultiPhaseCastContext cast = IMultiPhaseCaster.contextOf(context, caster);
        if (cast != null) cast.setTemporalTargets(List.of(charger), context.getCaster());
    }

    @Override
    public int getDefaultManaCost() { return 100; }

    @Override
    public Set<AbstractAugment> getCompatibleAugments() { return Set.of(); }
}
