/*
 * Hooks the multi-phase cast device's phase lifecycle. beginPhase, checkManaAndCast and endPhase
 * each run as callbacks inside the matching ZeroChannelCasts method, which also receives their
 * player, stack and phase arguments. Inside checkManaAndCast, the resolver's canCast result is
 * observed as well. ZeroTemporal.begin then starts tracking only for a phase that passed that
 * check.
 */
package dev.sellania.mixin;

import com.github.ars_zero.common.spell.MultiPhaseCastContext;
import com.github.ars_zero.common.spell.SpellPhase;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import dev.sellania.internal.zero.ZeroChannelCasts;
import dev.sellania.internal.zero.ZeroTemporal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Starts temporal tracking once a phase passes its cast check and routes the
 * phase lifecycle through ZeroChannelCasts.
 */
@Pseudo
@Mixin(targets = "com.github.ars_zero.common.item.multi.AbstractMultiPhaseCastDevice", remap = false)
public abstract class OptionalZeroDeviceMixin {
    @WrapOperation(
            method = "checkManaAndCast",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/hollingsworth/arsnouveau/api/spell/SpellResolver;canCast(Lnet/minecraft/world/entity/LivingEntity;)Z"
            )
    )
    private boolean sellaNia$execution(
            SpellResolver resolver,
            LivingEntity caster,
            Operation<Boolean> original,
            @Local(argsOnly = true) SpellPhase phase
    ) {
        boolean allowed = original.call(resolver, caster);
        if (allowed) {
            // Tracking starts only on a true result. The result is returned unchanged, so the
            // device's own flow after the check is unaffected.
            ZeroTemporal.begin(resolver, phase);
        }
        return allowed;
    }

    @WrapMethod(method = "beginPhase")
    private void sellaNia$begin(
            Player player,
            ItemStack stack,
            MultiPhaseCastContext.CastSource source,
            Operation<Void> original
    ) {
        // ZeroChannelCasts receives the cast source along with the player and stack. The callback
        // calls beginPhase with exactly those arguments.
        ZeroChannelCasts.begin(player, stack, source, () -> original.call(player, stack, source));
    }

    @WrapMethod(method = "checkManaAndCast")
    private boolean sellaNia$phase(
            Player player,
            ItemStack stack,
            Spell spell,
            SpellPhase phase,
            Operation<Boolean> original
    ) {
        // The boolean returned by ZeroChannelCasts.phase becomes this method's result, so it need
        // not match what the original checkManaAndCast returned. The canCast hook above still runs
        // whenever the original body does.
        return ZeroChannelCasts.phase(player, stack, spell, phase, () -> original.call(player, stack, spell, phase));
    }

    @WrapMethod(method = "endPhase")
    private void sellaNia$end(Player player, ItemStack stack, Operation<Void> original) {
        ZeroChannelCasts.end(player, stack, () -> original.call(player, stack));
    }
}
