/*
 * Adjusts resolution from a stored temporal context. When ZeroMobCasts has an adapter for the
 * context, the origin, yaw and pitch that resolveFromStoredContext computes are replaced with the
 * unwrapped caster's current eye position, yaw and pitch. The whole method runs inside
 * ZeroTemporal.resolve. Each onResolveEffect call inside it goes through ZeroTemporal.target with
 * its resolver and hit result.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.CastResolveType;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import dev.sellania.internal.zero.ZeroMobCasts;
import dev.sellania.internal.zero.ZeroTemporal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Pseudo
@Mixin(targets = "com.github.ars_zero.common.glyph.TemporalContextForm", remap = false)
public abstract class OptionalZeroTemporalFormMixin {

    /**
     * Ordinal 0 targets the first Vec3 local of the method, and the replacement applies at every
     * store to it. Without an adapter, the computed value passes through unchanged.
     */
    @ModifyVariable(method = "resolveFromStoredContext", at = @At("STORE"), ordinal = 0)
    private Vec3 sellaNia$mobOrigin(final Vec3 value, @Local(argsOnly = true) final SpellContext context) {
        return ZeroMobCasts.adapter(context) != null ? context.getUnwrappedCaster().getEyePosition() : value;
    }

    /**
     * Yaw and pitch are told apart only by local ordinal. This handler assumes yaw is the first
     * float local the method stores, and the next handler assumes pitch is the second.
     */
    @ModifyVariable(method = "resolveFromStoredContext", at = @At("STORE"), ordinal = 0)
    private float sellaNia$mobYaw(final float value, @Local(argsOnly = true) final SpellContext context) {
        return ZeroMobCasts.adapter(context) != null ? context.getUnwrappedCaster().getYRot() : value;
    }

    /**
     * Ordinal 1 is the second float local. If the target's float locals were reordered, the yaw
     * and pitch replacements would swap.
     */
    @ModifyVariable(method = "resolveFromStoredContext", at = @At("STORE"), ordinal = 1)
    private float sellaNia$mobPitch(final float value, @Local(argsOnly = true) final SpellContext context) {
        return ZeroMobCasts.adapter(context) != null ? context.getUnwrappedCaster().getXRot() : value;
    }

    @WrapMethod(method = "resolveFromStoredContext")
    private CastResolveType sellaNia$input(
            final Level level,
            final LivingEntity user,
            final SpellContext context,
            final SpellResolver fallback,
            final Operation<CastResolveType> original) {
        // All four arguments are forwarded unchanged. The returned CastResolveType is whatever
        // ZeroTemporal.resolve returns, with the original available to it as a supplier.
        return ZeroTemporal.resolve(context, () -> original.call(level, user, context, fallback));
    }

    @WrapOperation(
            method = "resolveFromStoredContext",
            at = @At(value = "INVOKE", target = "Lcom/hollingsworth/arsnouveau/api/spell/SpellResolver;onResolveEffect(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/phys/HitResult;)V"))
    private void sellaNia$oneTarget(
            final SpellResolver resolver,
            final Level level,
            final HitResult result,
            final Operation<Void> original) {
        // Each per-target resolve is handed to ZeroTemporal.target. The original onResolveEffect
        // runs only if target invokes the callback.
        ZeroTemporal.target(resolver, result, () -> original.call(resolver, level, result));
    }
}
