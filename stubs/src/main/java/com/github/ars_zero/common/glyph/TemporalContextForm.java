/*
 * Stand-in for Ars Zero's TemporalContextForm: a form that casts the rest of the spell on every
 * target the previous phase recorded (the cast context's begin results) instead of on a new hit.
 */
package com.github.ars_zero.common.glyph;

import com.github.ars_zero.common.spell.IMultiPhaseCaster;
import com.github.ars_zero.common.spell.MultiPhaseCastContext;
import com.github.ars_zero.common.spell.SpellResult;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod;
import com.hollingsworth.arsnouveau.api.spell.CastResolveType;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import java.util.List;
import java.util.Set;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class TemporalContextForm extends AbstractCastMethod {
    public static final TemporalContextForm INSTANCE = new TemporalContextForm();
    /** Stored targets farther than this from the caster's eyes are skipped. */
    public static final double RANGE = 128;

    private TemporalContextForm() { super(ResourceLocation.fromNamespaceAndPath("ars_zero", "temporal_context_form"), "Temporal Context"); }

    @Override
    public CastResolveType onCast(ItemStack stack, LivingEntity caster, Level level, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        return resolveFromStoredContext(level, caster, context, resolver);
    }

    @Override
    public CastResolveType onCastOnBlock(UseOnContext use, SpellStats stats, SpellContext context, SpellResolver resolver) {
        return resolveFromStoredContext(use.getLevel(), use.getPlayer(), context, resolver);
    }

    @Override
    public CastResolveType onCastOnBlock(BlockHitResult hit, LivingEntity caster, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        return resolveFromStoredContext(caster.level(), caster, context, resolver);
    }

    @Override
    public CastResolveType onCastOnEntity(ItemStack stack, LivingEntity caster, Entity target, InteractionHand hand,
            SpellStats stats, SpellContext context, SpellResolver resolver) {
        return resolveFromStoredContext(caster.level(), caster, context, resolver);
    }

    /**
     * Resolves a copy of the remaining spell on each stored target in range. Blocks are hit on the
     * face turned towards the caster's look direction. Fails when nothing is stored.
     */
    public CastResolveType resolveFromStoredContext(Level level, LivingEntity user, SpellContext context, SpellResolver fallback) {
        MultiPhaseCastContext stored = IMultiPhaseCaster.contextOf(context, user);
        if (stored == null || stored.beginResults.isEmpty()) return CastResolveType.FAILURE;
        Vec3 origin = user.getEyePosition();
        float yaw = user.getYRot();
        float pitch = user.getXRot();
        Direction face = facing(yaw, pitch);
        for (SpellResult result : List.copyOf(stored.beginResults)) {
            HitResult hit = result.targetEntity != null ? new EntityHitResult(result.targetEntity)
                    : result.targetPosition != null ? new BlockHitResult(Vec3.atCenterOf(result.targetPosition), face, result.targetPosition, false)
                    : null;
            if (hit == null || hit.getLocation().distanceTo(origin) > RANGE) continue;
            SpellResolver resolver = fallback.getNewResolver(context.clone());
            resolver.onResolveEffect(level, hit);
        }
        return CastResolveType.SUCCESS;
    }

    private static Direction facing(float yaw, float pitch) {
        double y = Math.toRadians(yaw), p = Math.toRadians(pitch);
        return Direction.getNearest(new Vec3(Math.sin(y) * Math.cos(p), Math.sin(p), -Math.cos(y) * Math.cos(p)));
    }

    @Override
    public int getDefaultManaCost() { return 0; }

    @Override
    protected Set<AbstractAugment> getCompatibleAugments() { return Set.of(); }
}
