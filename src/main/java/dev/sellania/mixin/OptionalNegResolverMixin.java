/*
 * Hooks not_enough_glyphs' threadwise resolver at two points: each newly constructed instance is
 * passed to NegResolverBridge.capture, and every child it returns from getNewResolver is replaced
 * by what ResolverContexts.derived makes of the parent and that child.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

import dev.sellania.api.context.ResolverContexts;
import dev.sellania.internal.neg.NegResolverBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "alexthw.not_enough_glyphs.api.ThreadwiseSpellResolver",
		remap = false)
public abstract class OptionalNegResolverMixin {

	@Inject(method = "<init>", at = @At("TAIL"))
	private void sellaNia$source(SpellContext context, CallbackInfo ci) {
		// Placed at TAIL so that capture sees a fully constructed resolver.
		NegResolverBridge.capture((SpellResolver) (Object) this);
	}

	@Inject(method = "getNewResolver", at = @At("RETURN"), cancellable = true)
	private void sellaNia$derive(SpellContext context,
			CallbackInfoReturnable<SpellResolver> ci) {
		// Whatever derived returns, whether the same child or another resolver, becomes the
		// method's result seen by callers.
		ci.setReturnValue(ResolverContexts.derived(
				(SpellResolver) (Object) this, ci.getReturnValue()));
	}
}
