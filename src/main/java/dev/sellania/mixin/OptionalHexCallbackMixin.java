/*
 * Lets HexLinkBridge supply the depth that hex_ars_link's callback environment companion computes
 * from a spell resolver.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

import dev.sellania.internal.hex.HexLinkBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "io.yukkuric.hex_ars_link.env.hex.GlyphCallbackCastEnv$Companion",
		remap = false)
public abstract class OptionalHexCallbackMixin {

	@Inject(method = "getNewDepthFrom", at = @At("HEAD"), cancellable = true)
	private void sellaNia$sourceDepth(SpellResolver resolver,
			CallbackInfoReturnable<Integer> ci) {
		Integer depth = HexLinkBridge.nextCallbackDepth(resolver);
		// A null from nextCallbackDepth means no override, and the companion's own getNewDepthFrom
		// runs; any non-null value, including zero, is returned instead.
		if (depth != null) ci.setReturnValue(depth);
	}
}
