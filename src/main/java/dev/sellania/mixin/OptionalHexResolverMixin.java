/*
 * Hooks the hex_ars_link pattern resolver's construction and its cost queries. Construction hands
 * the new resolver, its casting environment and its omission count to HexLinkBridge.capture.
 * getResolveCost may be answered by a frozen quote from VanillaTriggerBilling, getResolveCostBase
 * is clamped at zero, and getMediaCost is always answered by HexLinkBridge without the original
 * body running.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

import dev.sellania.internal.billing.VanillaTriggerBilling;
import dev.sellania.internal.hex.HexLinkBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "io.yukkuric.hex_ars_link.env.ars.PatternResolver", remap = false)
public abstract class OptionalHexResolverMixin {

	@Inject(method = "<init>(Lcom/hollingsworth/arsnouveau/api/spell/SpellContext;"
			+ "Lat/petrak/hexcasting/api/casting/eval/CastingEnvironment;"
			+ "I)V", at = @At("TAIL"))
	private void sellaNia$capture(SpellContext context, @Coerce Object environment,
			int omission, CallbackInfo ci) {
		// At TAIL the constructor body has finished, so the bridge sees a resolver whose fields
		// are already set.
		HexLinkBridge.capture((SpellResolver) (Object) this, environment, omission);
	}

	@Inject(method = "getResolveCost", at = @At("HEAD"), cancellable = true)
	private void sellaNia$frozen(CallbackInfoReturnable<Integer> ci) {
		Integer cost = VanillaTriggerBilling.frozenQuoteCost(
				((SpellResolver) (Object) this).spellContext, false);
		// A null quote falls back to the resolver's own cost computation.
		if (cost != null) ci.setReturnValue(cost);
	}

	@Inject(method = "getResolveCostBase", at = @At("RETURN"), cancellable = true)
	private void sellaNia$nonnegative(CallbackInfoReturnable<Integer> ci) {
		// A negative base such as -5 becomes 0; zero and positive values pass through unchanged.
		ci.setReturnValue(Math.max(0, ci.getReturnValue()));
	}

	@Inject(method = "getMediaCost", at = @At("HEAD"), cancellable = true)
	private void sellaNia$fullMediaQuote(CallbackInfoReturnable<Integer> ci) {
		ci.setReturnValue(HexLinkBridge.mediaCost((SpellResolver) (Object) this));
	}
}
