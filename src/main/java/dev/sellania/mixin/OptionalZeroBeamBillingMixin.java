/*
 * Overrides two costs charged by the beam entity when ConfluxStartupConfig.zero() is on. The
 * forwarded-spell price is replaced wholesale by ZeroBeamBilling.forwardCost, and the per-hit mana
 * charge is skipped for creative player casters. With the option off, both original methods run
 * untouched.
 */
package dev.sellania.mixin;

import com.github.ars_zero.common.entity.EffectBeamEntity;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import dev.sellania.config.ConfluxStartupConfig;
import dev.sellania.internal.zero.ZeroBeamBilling;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Prices the beam's forwarded spell through ZeroBeamBilling and lets creative
 * casters pass the per-hit mana charge.
 */
@Pseudo
@Mixin(targets = "com.github.ars_zero.common.entity.EffectBeamEntity", remap = false)
public abstract class OptionalZeroBeamBillingMixin {
    /**
     * Setting a return value at HEAD cancels the original, so the original price formula never
     * runs while the option is on.
     */
    @Inject(
            method = "calculateForwardedSpellManaCost",
            at = @At("HEAD"),
            cancellable = true
    )
    private void sellaNia$forwardPrice(
            SpellContext downstream,
            CallbackInfoReturnable<Double> ci
    ) {
        if (ConfluxStartupConfig.zero()) {
            ci.setReturnValue(ZeroBeamBilling.forwardCost(downstream));
        }
    }

    @Inject(
            method = "consumeManaAndAccumulate",
            at = @At("HEAD"),
            cancellable = true
    )
    private void sellaNia$creative(
            ServerLevel level,
            double price,
            CallbackInfoReturnable<Boolean> ci
    ) {
        // The caster lookup runs whatever the option says. A null caster, as for a non-player
        // source, falls through to the original charge.
        Player caster = ((EffectBeamEntity) (Object) this).getCasterPlayer();
        if (ConfluxStartupConfig.zero() && caster != null && caster.isCreative()) {
            ci.setReturnValue(true);
        }
    }
}
