/*
 * Closes the ZeroTemporal state of multi-phase cast contexts as Zero's context registry drops
 * them, both for a single removal by cast id and for a full clear. Both hooks run at HEAD,
 * before the registry's own body.
 */
package dev.sellania.mixin;

import com.github.ars_zero.common.spell.MultiPhaseCastContext;
import com.github.ars_zero.common.spell.MultiPhaseCastContextRegistry;

import dev.sellania.internal.zero.ZeroTemporal;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.github.ars_zero.common.spell.MultiPhaseCastContextRegistry", remap = false)
public abstract class OptionalZeroRegistryMixin {
    @Shadow
    @Final
    private static Map<UUID, MultiPhaseCastContext> contexts;

    @Inject(method = "remove", at = @At("HEAD"))
    private static void sellaNia$cleanup(UUID castId, CallbackInfo ci) {
        // The lookup at HEAD sees the context before remove's own body runs. An unknown id yields
        // null, and nothing is closed.
        MultiPhaseCastContext context = MultiPhaseCastContextRegistry.get(castId);
        if (context != null) {
            ZeroTemporal.close(context);
        }
    }

    @Inject(method = "clear", at = @At("HEAD"))
    private static void sellaNia$clear(CallbackInfo ci) {
        // The loop iterates a copy of the values, so each close works from a fixed snapshot rather
        // than the live shadowed map.
        for (MultiPhaseCastContext context : List.copyOf(contexts.values())) {
            ZeroTemporal.close(context);
        }
    }
}
