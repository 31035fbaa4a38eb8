/*
 * Stand-in for Ars Zero's EffectGeometrize: spawns a GeometryEntity that resolves the rest of the
 * spell on every block of a cube around the hit (radius 1 plus AOE); the entity becomes the next
 * phase's target.
 */
package com.github.ars_zero.common.glyph.geometrize;

import com.github.ars_zero.common.entity.GeometryEntity;
import com.github.ars_zero.common.spell.IMultiPhaseCaster;
import com.github.ars_zero.common.spell.MultiPhaseCastContext;
import com.github.ars_zero.registry.ModEntities;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class EffectGeometrize extends AbstractEffect {
    public static final EffectGeometrize INSTANCE = new EffectGeometrize();

    private EffectGeometrize() { super(ResourceLocation.fromNamespaceAndPath("ars_zero", "effect_geometrize"), "Geometrize"); }

    /** Share of the forwarded spell's cost charged per placed block. */
    public double getGenericResolverManaCostMultiplier() { return 0.25; }

    @Override
    public void onResolve(HitResult hit, Level level, LivingEntity caster, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        if (level.isClientSide) return;
        GeometryEntity geometry = ModEntities.GEOMETRY.get().create(level);
        if (geometry == null) return;
        int r = 1 + (int) stats.getAoeMultiplier();
        BlockPos center = BlockPos.containing(hit.getLocation());
        List<BlockPos> shape = new ArrayList<>();
        for (int x = -r; x <= r; x++) for (int y = -r; y <= r; y++) for (int z = -r; z <= r; z++) shape.add(center.offset(x, y, z));
        geometry.setPos(hit.getLocation());
        geometry.setup(caster instanceof Player player ? player : null, resolver.getNewResolver(context.clone()), shape);
        context.setCanceled(true);
        if (level.addFreshEntity(geometry)) updateTemporalContext(caster, geometry, context);
    }

    public void updateTemporalContext(LivingEntity caster, Entity geometry, SpellContext context) {
        MultiPhaseCastContext cast = IMultiPhaseCaster.contextOf(context, caster);
        if (cast != null) cast.setTemporalTargets(List.of(geometry), context.getCaster());
    }

    @Override
    public int getDefaultManaCost() { return 50; }

    @Override
    public Set<AbstractAugment> getCompatibleAugments() { return Set.of(); }
}
