/*
 * Replaces the integer that SpellResolver.getExpendedCost returns with whatever
 * HexLinkBridge.debit answers for this resolver and that original cost, so every return path of
 * the method ends in the bridge's value.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

import dev.sellania.internal.hex.HexLinkBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Overrides the final mana debit returned by
 * {@link SpellResolver#getExpendedCost()} with the Hex-adjusted cost.
 */
@Mixin(value = SpellResolver.class, remap = false)
public abstract class HexDebitMixin {
    @Inject(method = "getExpendedCost", at = @At("RETURN"), cancellable = true)
    private void sellaNia$nativeDebit(CallbackInfoReturnable<Integer> ci) {
        // The cast through Object is needed because the compiler sees this as HexDebitMixin; at
        // runtime the instance is the SpellResolver the mixin is merged into.
        ci.setReturnValue(HexLinkBridge.debit(
                (SpellResolver) (Object) this, ci.getReturnValue()));
    }
}
