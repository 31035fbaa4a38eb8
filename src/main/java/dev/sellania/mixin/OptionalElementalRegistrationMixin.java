/*
 * Alters the production check inside ars_elemental's glyph registration, so that registerGlyphs
 * sees a non-production environment when the startup config enables the elemental phalanx; require
 * = 0 lets loading continue if no such call is found.
 */
package dev.sellania.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.sellania.config.ConfluxStartupConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "alexthw.ars_elemental.ArsNouveauRegistry", remap = false)
public abstract class OptionalElementalRegistrationMixin {

	@WrapOperation(method = "registerGlyphs", require = 0,
			at = @At(value = "INVOKE",
					target = "Lnet/neoforged/fml/loading/FMLLoader;"
							+ "isProduction()Z"))
	private static boolean sellaNia$includePhalanx(Operation<Boolean> original) {
		// In production with the option on, this yields false; with it off, the real value passes
		// through; outside production it stays false.
		return original.call() && !ConfluxStartupConfig.elementalPhalanx();
	}
}
