/*
 * In Ars Zero's ArcaneVoxelEntity.onRemovalResolve, wraps the resolver's onResolveEffect call.
 * When ConfluxStartupConfig.zero() is true, the call becomes ResolverContexts.resolveFrom, with
 * the voxel entity's delta movement as an extra direction argument.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.sellania.api.context.ResolverContexts;
import dev.sellania.config.ConfluxStartupConfig;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * When the Ars Zero integration is enabled, gives the voxel's terminal
 * resolver the voxel's movement as its direction.
 */
@Pseudo
@Mixin(targets = "com.github.ars_zero.common.entity.ArcaneVoxelEntity",
        remap = false)
public abstract class OptionalZeroArcaneVoxelDirectionMixin {
    @WrapOperation(method = "onRemovalResolve",
            at = @At(value = "INVOKE",
                    target = "Lcom/hollingsworth/arsnouveau/api/spell/SpellResolver;"
                            + "onResolveEffect(Lnet/minecraft/world/level/Level;"
                            + "Lnet/minecraft/world/phys/HitResult;)V"))
    private void sellaNia$direction(
            SpellResolver resolver, Level world, HitResult hit,
            Operation<Void> original) {
        // The config is checked each time the wrap runs. When the integration is off, the original
        // onResolveEffect runs with the same arguments and resolveFrom is not used at all.
        if (ConfluxStartupConfig.zero()) {
            // The delta movement is read at removal time, so the direction is the voxel's velocity
            // at the moment it resolves.
            ResolverContexts.resolveFrom(resolver, world, hit,
                    ((Entity) (Object) this).getDeltaMovement());
        } else {
            original.call(resolver, world, hit);
        }
    }
}
