/*
 * Hooks the head of Iron's Spellbooks' AbstractSpell.attemptInitiateCast and forwards the spell
 * instance and every argument to AnsActiveCasts.initiate.
 */
package dev.sellania.mixin;

import dev.sellania.internal.ans.AnsActiveCasts;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets the active bridge decide an Iron's cast initiation before
 * {@code attemptInitiateCast} runs; a non-null answer replaces its result.
 */
@Pseudo
@Mixin(targets = "io.redspace.ironsspellbooks.api.spells.AbstractSpell", remap = false)
public abstract class OptionalAnsNativeCastMixin {
    /**
     * The cast source is coerced to Object, so the mixin does not reference Iron's source type
     * directly.
     */
    @Inject(method = "attemptInitiateCast", at = @At("HEAD"), cancellable = true)
    private void sellaNia$prepare(
            ItemStack stack, int level, Level world, Player player,
            @Coerce Object source, boolean cooldown, String slot,
            CallbackInfoReturnable<Boolean> ci) {
        Boolean result = AnsActiveCasts.initiate(
                this, stack, level, world, player, source, cooldown, slot);
        // Null means the bridge declines and the original method runs untouched. Any Boolean
        // cancels the method with that value, whether it is true or false.
        if (result != null) {
            ci.setReturnValue(result);
        }
    }
}
