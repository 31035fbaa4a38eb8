/*
 * Overrides two geometry-entity costs when ConfluxStartupConfig.zero() is on: the forwarded-spell
 * price, and the per-block mana charge for creative players. With the option off, both original
 * methods run.
 */
package dev.sellania.mixin;

import com.github.ars_zero.common.glyph.geometrize.EffectGeometrize;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import dev.sellania.config.ConfluxStartupConfig;
import dev.sellania.internal.zero.ZeroForwardBilling;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Prices the geometry's forwarded spell through ZeroForwardBilling with the
 * Geometrize resolver multiplier and lets creative players place blocks for free.
 */
@Pseudo
@Mixin(targets = "com.github.ars_zero.common.entity.GeometryEntity", remap = false)
public abstract class OptionalZeroGeometryBillingMixin {
    @Inject(
            method = "calculateForwardedSpellManaCost",
            at = @At("HEAD"),
            cancellable = true
    )
    private void sellaNia$quote(
            SpellContext downstream,
            CallbackInfoReturnable<Double> ci
    ) {
        if (ConfluxStartupConfig.zero()) {
            // The price comes from ZeroForwardBilling, using the Geometrize effect's generic
            // resolver multiplier read from its INSTANCE on each call. The original formula is
            // cancelled.
            ci.setReturnValue(ZeroForwardBilling.price(
                    downstream,
                    EffectGeometrize.INSTANCE.getGenericResolverManaCostMultiplier()
            ));
        }
    }

    @Inject(
            method = "consumeManaForBlock",
            at = @At("HEAD"),
            cancellable = true
    )
    private void sellaNia$creative(Player player, CallbackInfoReturnable<Boolean> ci) {
        // Returning true at HEAD reports the block as paid and skips the charge. Players not in
        // creative still go through the original.
        if (ConfluxStartupConfig.zero() && player.isCreative()) {
            ci.setReturnValue(true);
        }
    }
}
