/*
 * Intercepts the static CrossCastingHandler.castArsSpell at its head and asks
 * AnsActiveCasts.carrier for an answer. A non-null answer becomes the method's boolean return and
 * the handler body is skipped; null lets the handler run unchanged.
 */
package dev.sellania.mixin;

import dev.sellania.internal.ans.AnsActiveCasts;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Ars-to-Iron's active carrier. Lets the active bridge answer
 * {@code castArsSpell} before the handler runs.
 */
@Pseudo
@Mixin(targets = "com.otectus.arsnspells.spell.CrossCastingHandler",
        remap = false)
public abstract class OptionalAnsCarrierMixin {
    @Inject(method = "castArsSpell(Lnet/minecraft/world/entity/player/Player;"
            + "Lnet/minecraft/world/item/ItemStack;Lcom/otectus"
            + "/arsnspells/spell/CrossModSpell;Ljava/util/UUID;"
            + "Lnet/minecraft/world/InteractionHand;"
            + "Lcom/otectus/arsnspells/spell/target/CastTargetHint;)Z",
            at = @At("HEAD"), cancellable = true)
    private static void sellaNia$active(
            Player player, ItemStack stack, @Coerce Object entry,
            UUID attempt, InteractionHand hand, @Coerce Object hint,
            CallbackInfoReturnable<Boolean> ci) {
        // The stack fills two parameter slots, and all six original arguments are also passed as
        // an array in the target's parameter order.
        Object result = AnsActiveCasts.carrier(
                player, stack, stack, hand, entry,
                new Object[] {player, stack, entry, attempt, hand, hint});
        if (result != null) {
            // The cast means carrier must answer with a Boolean or null.
            ci.setReturnValue((Boolean) result);
        }
    }
}
