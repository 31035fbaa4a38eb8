/*
 * J10: at common setup the upper bounds of Ars' max mana and mana regeneration attributes become
 * the startup option values (maximum_regeneration is set in the test startup file), through the
 * RangedAttributeAccess mixin; a bound is never lowered.
 */
package dev.sellania.internal.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hollingsworth.arsnouveau.api.perk.PerkAttributes;

import dev.sellania.TestGame;

import net.minecraft.world.entity.ai.attributes.RangedAttribute;

import org.junit.jupiter.api.Test;

class ManaAttributeLimitsTest {
    @Test
    void commonSetupRaisesManaCeilings() {
        TestGame.server();
        var maximum = (RangedAttribute) PerkAttributes.MAX_MANA.value();
        var regeneration = (RangedAttribute) PerkAttributes.MANA_REGEN_BONUS.value();
        assertEquals(1_000_000, maximum.getMaxValue());
        assertEquals(250_000, regeneration.getMaxValue());
        var wide = new RangedAttribute("test.wide", 0, 0, 5_000_000);
        var narrow = new RangedAttribute("test.narrow", 0, 0, 10);
        ManaAttributeLimits.apply(wide, narrow);
        assertEquals(5_000_000, wide.getMaxValue());
        assertEquals(250_000, narrow.getMaxValue());
    }
}
