/*
 * After ManaUtil.getPlayerDiscounts has summed Ars's discounts, hands that integer, the caster,
 * the tool and the spell's cost to ArsManaDiscounts.nativeDiscount and returns its answer instead.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.util.ManaUtil;

import dev.sellania.api.resource.ArsManaDiscounts;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Corrects the final Ars discount returned by {@code getPlayerDiscounts}
 * without wrapping the individual discount providers.
 */
@Mixin(value = ManaUtil.class, remap = false)
public abstract class NativeManaDiscountMixin {
    /**
     * The target is static, so the injector is static too and receives the target's three
     * parameters ahead of the callback.
     */
    @Inject(method = "getPlayerDiscounts", at = @At("RETURN"), cancellable = true)
    private static void sellaNia$nativePercentage(
            LivingEntity caster, Spell spell, ItemStack tool,
            CallbackInfoReturnable<Integer> ci) {
        // Without a caster or a spell there is no cost to read, so Ars's own total is returned
        // unchanged.
        if (caster == null || spell == null) {
            return;
        }

        ci.setReturnValue(ArsManaDiscounts.nativeDiscount(
                caster, tool, spell.getCost(), ci.getReturnValueI()));
    }
}
