/*
 * Computes fractional mana discounts from equipped Ars Nouveau discount rings. A ring's rate is
 * looked up by its registry id and read from ConfluxConfig. Rates from curio slots, armor slots
 * and an optional tool are summed and capped at full exemption. The total is then applied to a raw
 * cost with BigDecimal and rounded up. nativeDiscount lets the native costing path add the ring
 * percentage on top of its own flat discount.
 */
package dev.sellania.api.resource;

import dev.sellania.config.ConfluxConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

import top.theillusivec4.curios.api.CuriosApi;

/** Fractional mana discounts shared by native and Conflux spell costing. */
public final class ArsManaDiscounts {
    /**
     * Matches only the two native discount ring ids by registry key. A null or empty stack is
     * never a ring.
     */
    public static boolean nativeRing(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        var id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id.toString().equals("ars_nouveau:ring_of_lesser_discount") || id.toString().equals("ars_nouveau:ring_of_greater_discount");
    }

    private static BigDecimal ringRate(ItemStack stack) {
        if (!nativeRing(stack)) return BigDecimal.ZERO;
        // A lesser ring takes the lesser configured rate; the only other ring id that passes
        // nativeRing takes the greater rate.
        return BigDecimal.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().equals("ring_of_lesser_discount") ? ConfluxConfig.lesserRingReduction() : ConfluxConfig.greaterRingReduction());
    }

    private static BigDecimal reduction(LivingEntity caster, ItemStack tool) {
        // Gives no reduction when percentage rings are disabled or there is no caster, so quotes
        // then equal the raw cost.
        if (!ConfluxConfig.percentageDiscountRings() || caster == null) return BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;
        // An entity with no curios inventory falls through to its armor slots only.
        IItemHandlerModifiable curios = CuriosApi.getCuriosInventory(caster).map(inv -> inv.getEquippedCurios()).orElse(null);
        if (curios != null) for (int i = 0; i < curios.getSlots(); i++) total = total.add(ringRate(curios.getStackInSlot(i)));
        for (var slotStack : caster.getArmorSlots()) total = total.add(ringRate(slotStack));
        // Rates stack additively before the cap. For example, rates 0.6 and 0.5 sum to 1.1, are
        // capped to 1, and make every cost 0.
        return total.add(ringRate(tool)).min(BigDecimal.ONE);
    }

    /** Sum of every enabled equipped ring, capped at total exemption. */
    public static double reduction(LivingEntity caster) { return reduction(caster, ItemStack.EMPTY).doubleValue(); }

    /** Cost after the combined ring reduction, rounded up. */
    public static int quote(LivingEntity caster, int rawCost) { return apply(rawCost, reduction(caster, ItemStack.EMPTY)); }

    /** Applies a reduction clamped to [0, 1] and rounds up to a whole mana unit. */
    public static int apply(int rawCost, BigDecimal reduction) {
        if (rawCost < 0) throw new IllegalArgumentException("Negative mana cost");
        // The reduction is clamped to [0, 1], so a negative reduction never raises the cost above
        // the raw cost.
        var factor = reduction.max(BigDecimal.ZERO).min(BigDecimal.ONE);
        // Example: raw 7 with reduction 0.25 gives 5.25, which rounds up to 6. The result never
        // exceeds rawCost, so intValueExact cannot overflow.
        return BigDecimal.valueOf(rawCost).multiply(BigDecimal.ONE.subtract(factor)).setScale(0, RoundingMode.CEILING).intValueExact();
    }

    /** Adds the percentage ring discount on the remaining cost to the other discount; disabled config keeps the other discount unchanged. */
    public static int nativeDiscount(LivingEntity caster, ItemStack tool, int rawCost, int nativeDiscount) {
        if (!ConfluxConfig.percentageDiscountRings()) return nativeDiscount;
        // The ring percentage applies only to the cost left after the native discount. That
        // remainder is clamped to [0, Integer.MAX_VALUE].
        long added = Math.max(0L, Math.min(Integer.MAX_VALUE, (long) rawCost - nativeDiscount));
        long percentage = added - apply((int) added, reduction(caster, tool));
        // Example: raw 100, native discount 20 and reduction 0.25 give added 80, and apply(80) is
        // 60. The percentage is 20, so the result is 40. The sum is clamped to the int range.
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, nativeDiscount + percentage));
    }

    /**
     * Example: a rate of 0.25 renders as "25". A non-ring item renders as "0".
     */
    public static String ringPercent(ItemStack stack) { return ringRate(stack).multiply(BigDecimal.valueOf(100)).stripTrailingZeros().toPlainString(); }

    private ArsManaDiscounts() {}
}
