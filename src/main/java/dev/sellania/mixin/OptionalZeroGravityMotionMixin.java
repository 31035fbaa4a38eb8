/*
 * Copies Zero's gravity suppression state onto ProjectileControls. Both wrappers run the original
 * enforce or restore first. Then, on the server only, they call the matching ProjectileControls
 * method while the attachment reports itself active.
 */
package dev.sellania.mixin;

import com.github.ars_zero.common.attachment.GravitySuppressionAttachment;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.sellania.api.projectile.ProjectileControls;
import dev.sellania.config.ConfluxStartupConfig;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Mirrors Zero's gravity suppression and restoration onto ProjectileControls
 * on the server side.
 */
@Pseudo
@Mixin(targets = "com.github.ars_zero.common.gravity.GravitySuppression", remap = false)
public abstract class OptionalZeroGravityMotionMixin {
    @WrapMethod(method = "enforce")
    private static void sellaNia$suppress(
            Entity entity,
            GravitySuppressionAttachment attachment,
            Operation<Void> original
    ) {
        original.call(entity, attachment);
        // Suppression is mirrored only with the zero option on. isActive is read after enforce has
        // run, so it reflects the state enforce left behind.
        if (ConfluxStartupConfig.zero() && attachment.isActive() && !entity.level().isClientSide) {
            ProjectileControls.suppressGravity(entity);
        }
    }

    @WrapMethod(method = "restore")
    private static void sellaNia$restore(
            Entity entity,
            GravitySuppressionAttachment attachment,
            Operation<Void> original
    ) {
        original.call(entity, attachment);
        // This branch has no option check. It depends only on the attachment still being active
        // after restore and on running server side.
        if (attachment.isActive() && !entity.level().isClientSide) {
            ProjectileControls.restoreGravity(entity);
        }
    }
}
