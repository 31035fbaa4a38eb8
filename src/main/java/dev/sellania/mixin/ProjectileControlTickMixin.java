/*
 * Lets projectile controls take over a spell projectile's tick and gravity. Any nonzero motion
 * flag forces the projectile to report no gravity. Each tick first asks ProjectileControls whether
 * to replace the native tick. If it does, only aging and expiry run; otherwise the native tick
 * runs, followed by the after-tick hook.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.sellania.api.projectile.ProjectileControls;
import dev.sellania.internal.projectile.MotionControlData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityProjectileSpell.class)
public abstract class ProjectileControlTickMixin {

    @Inject(method = "isNoGravity", at = @At("RETURN"), cancellable = true)
    private void sellaNia$syncedGravity(final CallbackInfoReturnable<Boolean> cir) {
        if (((MotionControlData) this).conflux$motionFlags() != 0) {
            cir.setReturnValue(true);
        }
    }

    @WrapMethod(method = "tick")
    private void sellaNia$controlledTick(final Operation<Void> original) {
        final EntityProjectileSpell carrier = (EntityProjectileSpell) (Object) this;
        if (ProjectileControls.beforeNativeTick(carrier)) {
            // Because the native tick is skipped, age must advance here or the projectile would
            // never expire. With an expiration time of 100, the projectile is discarded on the
            // tick its age becomes 101.
            if (++carrier.age > carrier.getExpirationTime()) {
                carrier.discard();
            }
            return;
        }
        original.call();
        // Reached only when the native tick actually ran, never on a replaced tick.
        ProjectileControls.afterNativeTick(carrier);
    }
}
