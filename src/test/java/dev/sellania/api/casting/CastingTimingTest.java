/*
 * J8: the cast-time and cooldown reduction attributes, added to every mob at load, change the
 * chant and cooldown ticks CastingTiming returns (ceiling of ticks x (1 - reduction)); plus the
 * clamping rules those numbers rest on.
 */
package dev.sellania.api.casting;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.sellania.TestGame;
import dev.sellania.platform.TimingAttributes;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import org.junit.jupiter.api.Test;

class CastingTimingTest {
    /**
     * ADD_VALUE modifiers add up on the attribute, so a second reduction raises the total.
     */
    private static void add(LivingEntity mob, Holder<Attribute> attribute, String id, double amount) {
        mob.getAttribute(attribute).addTransientModifier(new AttributeModifier(
                ResourceLocation.fromNamespaceAndPath("test", id), amount, AttributeModifier.Operation.ADD_VALUE));
    }

    @Test
    void reductionAttributesScaleTicks() {
        var mob = EntityType.ZOMBIE.create(TestGame.level());
        // A fresh zombie has no reduction, so 25 ticks stay 25.
        assertEquals(25, CastingTiming.chantTicks(mob, 25));
        add(mob, TimingAttributes.CAST_TIME_REDUCTION, "chant", 0.3);
        add(mob, TimingAttributes.COOLDOWN_REDUCTION, "cooldown", 0.5);
        // 25 × (1 − 0.3) = 17.5, rounded up to 18; below, 41 × (1 − 0.5) = 20.5 rounds up to 21.
        assertEquals(18, CastingTiming.chantTicks(mob, 25));
        assertEquals(21, CastingTiming.cooldownTicks(mob, 41));
        // Ten billion ticks halve to five billion, past the int range, so cooldown ticks are
        // handled as long.
        assertEquals(5_000_000_000L, CastingTiming.cooldownTicks(mob, 10_000_000_000L));
        add(mob, TimingAttributes.CAST_TIME_REDUCTION, "more", 1.2);
        // The cast-time reduction now totals 1.5, and the result is clamped at 0 instead of going
        // negative.
        assertEquals(0, CastingTiming.chantTicks(mob, 25));
    }

    @Test
    void scaleClampsReductionAndResult() {
        // 110 is 10 × (1 + 10), as if the reduction of −50 were held at −10.
        assertEquals(110, CastingTiming.scale(10, -50, Long.MAX_VALUE));
        // A NaN reduction leaves the ticks unchanged.
        assertEquals(10, CastingTiming.scale(10, Double.NaN, Long.MAX_VALUE));
        // A reduction of −1 doubles Integer.MAX_VALUE − 1, which overshoots; the result is capped
        // at the given maximum.
        assertEquals(Integer.MAX_VALUE, CastingTiming.scale(Integer.MAX_VALUE - 1, -1, Integer.MAX_VALUE));
        // Negative ticks come out as 0.
        assertEquals(0, CastingTiming.scale(-4, 0.5, Long.MAX_VALUE));
        // A null entity applies no reduction.
        assertEquals(CastingTiming.chantTicks(null, 7), 7);
    }
}
