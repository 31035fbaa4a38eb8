/*
 * Guards the resolver event listeners against temporal contexts that ZeroTemporal reports as
 * stale. Capture and completion listeners are skipped outright for stale contexts. The
 * resolved-effect listener is handed to ZeroTemporal.observed as a callback, and completion of a
 * non-stale spell also notifies ZeroMobCasts.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.event.EffectResolveEvent;
import com.hollingsworth.arsnouveau.api.event.SpellResolveEvent;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.sellania.internal.zero.ZeroMobCasts;
import dev.sellania.internal.zero.ZeroTemporal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Wraps Zero's resolver event listeners and skips them for stale temporal contexts.
 */
@Pseudo
@Mixin(targets = "com.github.ars_zero.event.ArsZeroResolverEvents", remap = false)
public abstract class OptionalZeroTemporalEventsMixin {

    @WrapMethod(method = "onEffectResolving")
    private static void sellaNia$staleCapture(final EffectResolveEvent.Pre event, final Operation<Void> original) {
        if (!ZeroTemporal.stale(event.resolver.spellContext)) {
            original.call(event);
        }
    }

    @WrapMethod(method = "onEffectResolved")
    private static void sellaNia$output(final EffectResolveEvent.Post event, final Operation<Void> original) {
        // Staleness is not checked here; whether the original listener runs is left to
        // ZeroTemporal.observed.
        ZeroTemporal.observed(event, () -> original.call(event));
    }

    @WrapMethod(method = "onSpellResolved")
    private static void sellaNia$oldCompletion(
            final SpellResolveEvent.Post event, final Operation<Void> original) {
        if (!ZeroTemporal.stale(event.resolver.spellContext)) {
            original.call(event);
            // ZeroMobCasts is notified only after the original listener returns, and never for a
            // stale context.
            ZeroMobCasts.resolved(event);
        }
    }
}
