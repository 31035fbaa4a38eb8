/*
 * Post-processes every SpellResolver.getNewResolver call: the child it returns is handed, together
 * with the parent, to ResolverContexts.derived, and the result replaces the return value.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

import dev.sellania.api.context.ResolverContexts;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SpellResolver.class, remap = false)
public abstract class ResolverInheritanceMixin {

	@Inject(method = "getNewResolver", at = @At("RETURN"), cancellable = true)
	private void sellaNia$inheritSource(SpellContext context,
			CallbackInfoReturnable<SpellResolver> ci) {
		// At RETURN the original child is already built, so derived receives the finished object
		// and may return it or a replacement.
		ci.setReturnValue(ResolverContexts.derived(
				(SpellResolver) (Object) this, ci.getReturnValue()));
	}
}
