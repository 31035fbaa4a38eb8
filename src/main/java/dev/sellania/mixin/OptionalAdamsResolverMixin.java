/*
 * Applies to whichever of the four listed Adam's glyph classes exist. @Pseudo and require = 0 let
 * the mixin load without error when a class or call site is not there. One wrapper resets the cast
 * counter on the context that withSpell builds for the remaining spell. The other hands each newly
 * constructed SpellResolver, together with the resolver passed into the method, to
 * ResolverContexts.derived.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import dev.sellania.api.context.ResolverContexts;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Resets the cast counter on Adam's domain and swap-target remainders and
 * lets the resolvers they construct inherit from the parent resolver.
 */
@Pseudo
@Mixin(targets = {
        "com.adamsmods.adamsarsplus.glyphs.effect_glyph.EffectDomain",
        "com.adamsmods.adamsarsplus.glyphs.effect_glyph.EffectSwapTarget",
        "adamsmods.adamsarsplus.common.glyphs.effect_glyph.EffectDomain",
        "adamsmods.adamsarsplus.common.glyphs.effect_glyph.EffectSwapTarget"
}, remap = false)
public abstract class OptionalAdamsResolverMixin {
    // withSpell runs as usual and only its result is reset, so the reset applies to the new child
    // context and leaves the parent's counter alone.
    @WrapOperation(method = "onResolve",
            at = @At(value = "INVOKE",
                    target = "Lcom/hollingsworth/arsnouveau/api/spell/SpellContext;"
                            + "withSpell(Lcom/hollingsworth/arsnouveau/api/spell/Spell;)"
                            + "Lcom/hollingsworth/arsnouveau/api/spell/SpellContext;"),
            require = 0)
    private SpellContext sellaNia$domainRemainder(
            SpellContext context, Spell remaining,
            Operation<SpellContext> original) {
        return original.call(context, remaining).resetCastCounter();
    }

    // @Local(argsOnly = true) picks the SpellResolver parameter of onResolve or onResolveEntity,
    // which is the resolver running the effect. The child resolver is constructed as Ars would
    // build it, and whatever derived returns takes its place.
    @WrapOperation(method = {"onResolve", "onResolveEntity"},
            at = @At(value = "NEW",
                    target = "com/hollingsworth/arsnouveau/api/spell/SpellResolver"),
            require = 0)
    private SpellResolver sellaNia$inheritSource(
            SpellContext child, Operation<SpellResolver> original,
            @Local(argsOnly = true) SpellResolver parent) {
        return ResolverContexts.derived(parent, original.call(child));
    }
}
