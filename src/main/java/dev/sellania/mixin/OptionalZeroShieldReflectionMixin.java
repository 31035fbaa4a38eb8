/*
 * Wraps the shield entity's projectile reflection. When the Zero integration is enabled at
 * startup, the core dispatch decides the outcome using the shield's surface normal and its owner,
 * and only projectiles the dispatch reports as unmanaged run the shield's own logic.
 */
package dev.sellania.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.sellania.api.projectile.ProjectileReflections;
import dev.sellania.config.ConfluxStartupConfig;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Routes Zero's shield reflection into the core dispatch. Projectiles the dispatch does not manage
 * fall through to the original.
 */
@Pseudo
@Mixin(targets = "com.github.ars_zero.common.entity.ArcaneShieldEntity", remap = false)
public abstract class OptionalZeroShieldReflectionMixin {

    @Shadow
    public abstract LivingEntity getOwner();

    @Shadow
    private Vec3 getSurfaceNormal(Entity source) {
        throw new AssertionError();
    }

    @WrapMethod(method = "reflectProjectile")
    private boolean sellaNia$reflect(final Projectile projectile, final Operation<Boolean> original) {
        // With the integration off, the dispatch is never consulted, so behavior matches the
        // unwrapped method exactly.
        if (!ConfluxStartupConfig.zero()) {
            return original.call(projectile);
        }
        // The surface normal is computed for every projectile before the dispatch runs, managed or
        // not. REFLECTED and REJECTED return true and false without running the original.
        return switch (ProjectileReflections.reflect(projectile, getSurfaceNormal(projectile), getOwner())) {
            case UNMANAGED -> original.call(projectile);
            case REFLECTED -> true;
            case REJECTED -> false;
        };
    }
}
