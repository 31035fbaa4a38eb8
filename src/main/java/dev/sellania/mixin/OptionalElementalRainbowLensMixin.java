/*
 * Two optional wrappers on Ars Elemental's RainbowPrismLens; with require = 0, one that finds no
 * call site is skipped without error. The first replaces the projectile's isRainbow flag with a
 * type test on its current particle colour. The second intercepts every SynchedEntityData.set
 * inside shoot and diverts only particle-tag writes to the projectile's setColor.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.registry.ParticleColorRegistry;
import com.hollingsworth.arsnouveau.client.particle.RainbowParticleColor;
import com.hollingsworth.arsnouveau.common.entity.ColoredProjectile;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Repairs Ars Elemental's two prism-conversion calls. {@code canConvert}
 * checks for a rainbow particle colour instead of {@code isRainbow()}, and
 * {@code shoot} applies the particle tag as the new projectile's colour
 * instead of writing it into the synched data.
 */
@Pseudo
@Mixin(targets = "alexthw.ars_elemental.common.blocks.prism.RainbowPrismLens",
        remap = false)
public abstract class OptionalElementalRainbowLensMixin {
    /**
     * The original isRainbow is never called, so the answer depends only on the colour object.
     */
    @WrapOperation(method = "canConvert",
            at = @At(value = "INVOKE",
                    target = "Lcom/hollingsworth/arsnouveau/common/entity/"
                            + "EntityProjectileSpell;isRainbow()Z"),
            require = 0)
    private boolean sellaNia$hasRainbowColor(
            EntityProjectileSpell projectile, Operation<Boolean> original) {
        // The cast to Object keeps the instanceof test compiling whatever getColor's declared
        // return type is.
        return (Object) projectile.getColor() instanceof RainbowParticleColor;
    }

    @WrapOperation(method = "shoot",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/network/syncher/SynchedEntityData;"
                            + "set(Lnet/minecraft/network/syncher/"
                            + "EntityDataAccessor;Ljava/lang/Object;)V"),
            require = 0)
    private void sellaNia$applyLensColor(
            SynchedEntityData data, EntityDataAccessor<?> accessor,
            Object value, Operation<Void> original,
            @Local(argsOnly = true) EntityProjectileSpell projectile) {
        // Only a CompoundTag written to the particle-tag accessor is redirected, and
        // ParticleColorRegistry.from turns it into a colour object. Every other synched write goes
        // through unchanged.
        if (accessor == ColoredProjectile.PARTICLE_TAG
                && value instanceof CompoundTag tag) {
            projectile.setColor(ParticleColorRegistry.from(tag));
        } else {
            original.call(data, accessor, value);
        }
    }
}
