/*
 * Wraps the setPos call in Ars Zero's AnchorEffect.onResolveEntity so that ZeroMotion.hold first
 * sees the target, the destination as a Vec3, and the spell context.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import dev.sellania.internal.zero.ZeroMotion;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Marks Ars Zero's ordinary held-position teleport.
 */
@Pseudo
@Mixin(targets = "com.github.ars_zero.common.glyph.AnchorEffect",
        remap = false)
public abstract class OptionalZeroAnchorMotionMixin {
    @WrapOperation(method = "onResolveEntity",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/Entity;"
                            + "setPos(DDD)V"))
    private void sellaNia$hold(
            Entity target, double x, double y, double z,
            Operation<Void> original,
            @Local(argsOnly = true) SpellContext context) {
        // When hold returns true, the original setPos is skipped; only false lets Ars Zero's
        // teleport run.
        if (!ZeroMotion.hold(target, new Vec3(x, y, z), context)) {
            original.call(target, x, y, z);
        }
    }
}
