/*
 * Replaces the flat discount of native discount rings with a percentage, but only while the config
 * switch is on. The flat value drops to zero, and the tooltip shows the ring's percentage instead.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.common.items.curios.DiscountRing;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.sellania.api.resource.ArsManaDiscounts;
import dev.sellania.config.ConfluxConfig;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When percentage discount rings are enabled, removes the flat discount of Ars Nouveau's
 * native rings and shows their percentage discount in the tooltip instead.
 */
@Mixin(value = DiscountRing.class, remap = false)
public abstract class DiscountRingPercentageMixin {
    /**
     * Cancels at the head with 0 only when both conditions hold; otherwise the ring's own discount
     * is returned.
     */
    @Inject(method = "getManaDiscount(Lnet/minecraft/world/item/ItemStack;Lcom/hollingsworth/arsnouveau/api/spell/Spell;)I",
            at = @At("HEAD"), cancellable = true)
    private void sellaNia$removeFlat(ItemStack stack, Spell spell,
            CallbackInfoReturnable<Integer> ci) {
        if (ConfluxConfig.percentageDiscountRings() && ArsManaDiscounts.nativeRing(stack)) {
            ci.setReturnValue(0);
        }
    }

    /**
     * Every `Component.translatable` call inside `appendHoverText` passes through here. While the
     * switch is on for a native ring, each such call is given the percentage key and the ring's
     * percent as its only argument.
     */
    @WrapOperation(method = "appendHoverText", remap = true, at =
            @At(value = "INVOKE", target =
                    "Lnet/minecraft/network/chat/Component;translatable(Ljava/lang/String;[Ljava/lang/Object;)Lnet/minecraft/network/chat/MutableComponent;",
                    remap = true))
    private MutableComponent sellaNia$percentTooltip(String key, Object[] args,
            Operation<MutableComponent> original) {
        // The hovered stack is not among the wrapped call's arguments, so a fresh stack of this
        // ring item is built to check `nativeRing` and read the percent.
        ItemStack stack = new ItemStack(((DiscountRing) (Object) this));
        if (ConfluxConfig.percentageDiscountRings() && ArsManaDiscounts.nativeRing(stack)) {
            return original.call("ars_conflux.tooltip.percentage_mana_discount",
                    new Object[] { ArsManaDiscounts.ringPercent(stack) });
        }
        return original.call(key, args);
    }
}
