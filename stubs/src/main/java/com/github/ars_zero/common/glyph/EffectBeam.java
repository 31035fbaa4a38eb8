/*
 * Stand-in for Ars Zero's EffectBeam: spawns a beam from the caster that keeps forwarding the rest
 * of the spell; the spawned beams become the next phase's targets.
 */
package com.github.ars_zero.common.glyph;

import com.github.ars_zero.common.entity.EffectBeamEntity;
import com.github.ars_zero.common.spell.IMultiPhaseCaster;
import com.github.ars_zero.common.spell.MultiPhaseCastContext;
import com.github.ars_zero.registry.ModEntities;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class EffectBeam extends AbstractEffect {
    public static final EffectBeam INSTANCE = new EffectBeam();

    private EffectBeam() { super(ResourceLocation.fromNamespaceAndPath("ars_zero", "effect_beam"), "Beam"); }

    /** Share of the forwarded spell's cost the beam charges per tick. */
    public double getResolverManaCostMultiplier() { return 0.1; }

    @Override
    public void onResolve(HitResult hit, Level level, LivingEntity caster, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        if (level.isClientSide) return;
        EffectBeamEntity beam = ModEntities.EFFECT_BEAM.get().create(level);
        if (beam == null) return;
        beam.setPos(caster.getEyePosition());
        beam.setYRot(caster.getYRot());
        beam.setXRot(caster.getXRot());
        beam.setup(caster instanceof Player player ? player : null, resolver.getNewResolver(context.clone()));
        context.setCanceled(true);
        if (level.addFreshEntity(beam)) updateTemporalContext(caster, beam, context);
    }

    public void updateTemporalContext(LivingEntity caster, EffectBeamEntity beam, SpellContext context) {
        MultiPhaseCastContext cast = IMultiPhaseCaster.contextOf(context, caster);
        if (cast != null) cast.setTemporalTargets(List.of(beam), context.getCaster());
    }

    public void updateTemporalContextMultiple(LivingEntity caster, List<EffectBeamEntity> beams, SpellContext context) {
        MultiPhaseCastContext cast = IMultiPhaseCaster.contextOf(context, caster);
        if (cast != null) cast.setTemporalTargets(beams, context.getCaster());
    }

    @Override
    public int getDefaultManaCost() { return 20; }

    @Override
    public Set<AbstractAugment> getCompatibleAugments() { return Set.of(); }
}
