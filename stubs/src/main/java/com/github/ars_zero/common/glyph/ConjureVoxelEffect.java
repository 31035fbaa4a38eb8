/*
 * Stand-in for Ars Zero's ConjureVoxelEffect: conjures an arcane voxel at the hit that carries the
 * rest of the spell; the voxel becomes the next phase's target.
 */
package com.github.ars_zero.common.glyph;

import com.github.ars_zero.common.entity.ArcaneVoxelEntity;
import com.github.ars_zero.common.entity.BaseVoxelEntity;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class ConjureVoxelEffect extends AbstractEffect {
    public static final ConjureVoxelEffect INSTANCE = new ConjureVoxelEffect();

    private ConjureVoxelEffect() { super(ResourceLocation.fromNamespaceAndPath("ars_zero", "conjure_voxel_effect"), "Conjure Voxel"); }

    @Override
    public void onResolve(HitResult hit, Level level, LivingEntity caster, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        if (level.isClientSide) return;
        ArcaneVoxelEntity voxel = ModEntities.ARCANE_VOXEL.get().create(level);
        if (voxel == null) return;
        voxel.setPos(hit.getLocation());
        voxel.setResolver(resolver.getNewResolver(context.clone()));
        context.setCanceled(true);
        if (level.addFreshEntity(voxel)) updateTemporalContext(caster, voxel, context);
    }

    public void updateTemporalContext(LivingEntity user, BaseVoxelEntity voxel, SpellContext context) {
        MultiPhaseCastContext cast = IMultiPhaseCaster.contextOf(context, user);
        if (cast != null) cast.setTemporalTargets(List.of(voxel), context.getCaster());
    }

    public void updateTemporalContextMultiple(LivingEntity user, List<BaseVoxelEntity> voxels, SpellContext context) {
        MultiPhaseCastContext cast = IMultiPhaseCaster.contextOf(context, user);
        if (cast != null) cast.setTemporalTargets(voxels, context.getCaster());
    }

    @Override
    public int getDefaultManaCost() { return 20; }

    @Override
    public Set<AbstractAugment> getCompatibleAugments() { return Set.of(); }
}
