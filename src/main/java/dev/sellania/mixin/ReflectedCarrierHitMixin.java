/*
 * Keeps a per-carrier reflection version that rises each time a reflection is marked. onHit
 * records the version at its start, and attemptRemoval is cancelled if the version has moved since
 * then.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.sellania.internal.projectile.ReflectionStamp;

import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Counts reflections of a carrier and cancels its removal when it was reflected while handling
 * the current hit.
 */
@Mixin(value = EntityProjectileSpell.class, remap = false)
public abstract class ReflectedCarrierHitMixin implements ReflectionStamp {

    @Unique
    private long conflux$version;

    /**
     * -1 means no hit is in progress. Versions start at 0, so any real snapshot is non-negative,
     * and removal outside a hit always proceeds.
     */
    @Unique
    private long conflux$collisionStart = -1L;

    @Override
    public long conflux$reflectionVersion() {
        return conflux$version;
    }

    @Override
    public void conflux$markReflection() {
        conflux$version++;
    }

    @WrapMethod(method = "onHit", remap = true)
    private void conflux$collision(final HitResult result, final Operation<Void> original) {
        // Restoring the previous snapshot in finally supports nested hits and clears the state
        // even if hit handling throws.
        final long previous = conflux$collisionStart;
        conflux$collisionStart = conflux$version;
        try {
            original.call(result);
        } finally {
            conflux$collisionStart = previous;
        }
    }

    @Inject(method = "attemptRemoval", at = @At("HEAD"), cancellable = true)
    private void conflux$keepReflected(final CallbackInfo ci) {
        // For example, if the version is 3 at hit start and a reflection during the hit raises it
        // to 4, removal is cancelled. Without a reflection it stays at 3 and removal goes ahead.
        if (conflux$collisionStart >= 0L && conflux$version != conflux$collisionStart) {
            ci.cancel();
        }
    }
}
