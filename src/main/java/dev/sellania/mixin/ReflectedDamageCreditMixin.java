/*
 * Rewrites the result of DamageSource.getEntity after it returns. The declared attacker is passed
 * through ProjectileReflections.damageOwner and then MobDamageCredit.resolve. Every caller of
 * getEntity then sees the credited entity, and nothing is stored between calls.
 */
package dev.sellania.mixin;

import dev.sellania.api.projectile.ProjectileReflections;
import dev.sellania.internal.mana.MobDamageCredit;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Folds spell reflections into the damage source's attacker query, replacing the
 * declared attacker with the resolved credited entity when they differ.
 */
@Mixin(DamageSource.class)
public abstract class ReflectedDamageCreditMixin {
    @Inject(method = "getEntity", at = @At("RETURN"), cancellable = true)
    private void sellaNia$credit(CallbackInfoReturnable<Entity> ci) {
        Entity declared = ci.getReturnValue();
        Entity reflected = MobDamageCredit.resolve(ProjectileReflections.damageOwner(declared));
        // The comparison is by reference, so the return value is overwritten only when resolution
        // produced a different object.
        if (reflected != declared) {
            ci.setReturnValue(reflected);
        }
    }
}
