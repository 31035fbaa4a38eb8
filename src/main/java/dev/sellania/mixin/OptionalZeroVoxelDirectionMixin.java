/*
 * With the Zero integration enabled, the resolve performed when a voxel entity is removed goes
 * through ResolverContexts.resolveFrom, which also receives the voxel's velocity at that moment.
 * With the integration disabled, the original onResolveEffect call runs unchanged.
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

@Pseudo
@Mixin(targets = "com.github.ars_zero.common.entity.BaseVoxelEntity", remap = false)
public abstract class OptionalZeroVoxelDirectionMixin {

    @WrapOperation(
            method = "onRemovalResolve",
            at = @At(value = "INVOKE", target = "Lcom/hollingsworth/arsnouveau/api/spell/SpellResolver;onResolveEffect(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/phys/HitResult;)V"))
    private void sellaNia$direction(
            final SpellResolver resolver, final Level level, final HitResult impact, final Operation<Void> original) {
        // This branch never makes the original call, so resolveFrom carries the whole resolve. The
        // velocity is read at removal time, not when the voxel was created.
        if (ConfluxStartupConfig.zero()) {
            ResolverContexts.resolveFrom(
                    resolver, level, impact, ((Entity) (Object) this).getDeltaMovement());
        } else {
            original.call(resolver, level, impact);
        }
    }
}
