/*
 * Stand-in for Ars Zero's AnchorEffect: holds the previous phase's targets (the cast context's
 * begin results) weightless at the hit point, and restoreEntityPhysics lets them go again and
 * puts lifted block groups back.
 */
package com.github.ars_zero.common.glyph;

import com.github.ars_zero.common.spell.IMultiPhaseCaster;
import com.github.ars_zero.common.spell.MultiPhaseCastContext;
import com.github.ars_zero.common.spell.SpellResult;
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
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class AnchorEffect extends AbstractEffect {
    public static final AnchorEffect INSTANCE = new AnchorEffect();

    private AnchorEffect() { super(ResourceLocation.fromNamespaceAndPath("ars_zero", "anchor_effect"), "Anchor"); }

    @Override
    public void onResolveEntity(EntityHitResult hit, Level level, LivingEntity caster, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        MultiPhaseCastContext cast = IMultiPhaseCaster.contextOf(context, caster);
        if (cast == null) return;
        Vec3 at = hit.getLocation();
        for (SpellResult result : List.copyOf(cast.beginResults)) {
            Entity target = result.targetEntity;
            if (target == null || target == hit.getEntity()) continue;
            target.setNoGravity(true);
            target.noPhysics = true;
            target.setDeltaMovement(Vec3.ZERO);
            target.setPos(at.x, at.y, at.z);
        }
    }

    @Override
    public void onResolveBlock(BlockHitResult hit, Level level, LivingEntity caster, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        MultiPhaseCastContext cast = IMultiPhaseCaster.contextOf(context, caster);
        if (cast == null) return;
        Vec3 at = Vec3.atCenterOf(hit.getBlockPos().relative(hit.getDirection()));
        for (SpellResult result : List.copyOf(cast.beginResults)) {
            Entity target = result.targetEntity;
            if (target == null) continue;
            target.setNoGravity(true);
            target.noPhysics = true;
            target.setDeltaMovement(Vec3.ZERO);
            target.setPos(at.x, at.y, at.z);
        }
    }

    /** Gives anchored entities their gravity and physics back and places lifted blocks back. */
    public static void restoreEntityPhysics(MultiPhaseCastContext context) {
        if (context == null) return;
        for (SpellResult result : List.copyOf(context.beginResults)) {
            if (result.blockGroup != null) {
                result.blockGroup.place();
            } else if (result.targetEntity != null && !result.targetEntity.isRemoved()) {
                result.targetEntity.setNoGravity(false);
                result.targetEntity.noPhysics = false;
            }
        }
    }

    @Override
    public int getDefaultManaCost() { return 30; }

    @Override
    public Set<AbstractAugment> getCompatibleAugments() { return Set.of(); }
}
