/*
 * Intercepts the warping prism's spell-level change for projectiles by asking
 * ArsTrajectory.redirect first, with the carrier and destination level, before the prism's own
 * code runs.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.sellania.api.projectile.ArsTrajectory;

import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "dev.qther.ars_controle.block.WarpingSpellPrismBlock", remap = false)
public abstract class OptionalControlePrismMixin {

	@Inject(method = "changeSpellLevel", at = @At("HEAD"), cancellable = true)
	private static void sellaNia$managedTransfer(
			ServerLevel destination, EntityProjectileSpell carrier,
			CallbackInfoReturnable<EntityProjectileSpell> ci) {
		// On false nothing is set and the prism's own changeSpellLevel runs as usual; on true that
		// body is skipped and the untouched carrier is the return value.
		if (ArsTrajectory.redirect(carrier, destination)) ci.setReturnValue(carrier);
	}
}
