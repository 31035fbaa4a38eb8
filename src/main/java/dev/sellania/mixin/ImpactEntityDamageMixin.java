/*
 * Wraps Entity.hurt for every entity. ImpactTriggers.damage receives the entity and a supplier
 * that performs the real hurt, and the boolean it returns becomes hurt's result.
 */
package dev.sellania.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.sellania.api.projectile.ImpactTriggers;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Routes every entity damage call through the impact trigger store so hits
 * that bypass {@code onDamageResolved} are still recorded.
 */
@Mixin(Entity.class)
public abstract class ImpactEntityDamageMixin {
    @WrapMethod(method = "hurt")
    private boolean sellaNia$receipt(
            DamageSource source, float amount, Operation<Boolean> original) {
        // Because the original call sits inside a supplier, ImpactTriggers controls when the real
        // damage runs relative to its own recording.
        return ImpactTriggers.damage((Entity) (Object) this,
                () -> original.call(source, amount));
    }
}
