/*
 * Short-circuits Zero's IMultiPhaseCaster.from factory. When the wrapped caster it receives
 * already implements IMultiPhaseCaster, that same object is returned and the factory body never
 * runs.
 */
package dev.sellania.mixin;

import com.github.ars_zero.common.spell.IMultiPhaseCaster;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.IWrappedCaster;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A wrapped caster that already is a multi-phase caster is returned as is.
 */
@Pseudo
@Mixin(targets = "com.github.ars_zero.common.spell.IMultiPhaseCaster", remap = false)
public interface OptionalZeroMobCasterMixin {
    @Inject(
            method = "from(Lcom/hollingsworth/arsnouveau/api/spell/wrapped_caster/IWrappedCaster;Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/item/ItemStack;)Lcom/github/ars_zero/common/spell/IMultiPhaseCaster;",
            at = @At("HEAD"),
            cancellable = true
    )
    private static void sellaNia$mob(
            IWrappedCaster wrapped,
            Player player,
            ItemStack stack,
            CallbackInfoReturnable<IMultiPhaseCaster> ci
    ) {
        // In that case the player and stack arguments are ignored. Any other wrapped caster,
        // including null (instanceof is false for null), falls through to the original factory.
        if (wrapped instanceof IMultiPhaseCaster adapter) {
            ci.setReturnValue(adapter);
        }
    }
}
