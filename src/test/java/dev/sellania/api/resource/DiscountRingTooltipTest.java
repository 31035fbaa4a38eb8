/*
 * J11 (tooltip): with percentage discount rings on, the Ars discount rings' tooltips show their
 * configured percentage (DiscountRingPercentageMixin); with the switch off, the flat text stays.
 */
package dev.sellania.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.sellania.TestGame;
import dev.sellania.config.ConfluxConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

/**
 * Reads the discount rings' hover text under both settings of the percentage switch.
 */
class DiscountRingTooltipTest {
    /**
     * Looks up the Ars ring by id, appends its hover text with an empty context and the normal
     * flag, and returns the lines as plain strings.
     */
    private static List<String> tooltip(String ring) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse("ars_nouveau:" + ring));
        List<Component> lines = new ArrayList<>();
        item.appendHoverText(new ItemStack(item), Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void ringTooltipShowsPercentage() {
        // The returned server is not used; the call sets up the test game before items and config
        // are read.
        TestGame.server();
        assertEquals(List.of("Reduces the mana cost of spells by 10%"), tooltip("ring_of_lesser_discount"));
        // The greater ring is set to 0.25 so its tooltip reads 25%; both settings are restored in
        // the finally because the config is shared.
        ConfluxConfig.GREATER_RING_REDUCTION.set(0.25);
        ConfluxConfig.PERCENTAGE_DISCOUNT_RINGS.set(false);
        try {
            // With the switch off, the lesser ring's first line no longer mentions 10%.
            assertFalse(tooltip("ring_of_lesser_discount").getFirst().contains("10%"));
            ConfluxConfig.PERCENTAGE_DISCOUNT_RINGS.set(true);
            assertEquals(List.of("Reduces the mana cost of spells by 25%"), tooltip("ring_of_greater_discount"));
        } finally {
            ConfluxConfig.PERCENTAGE_DISCOUNT_RINGS.set(true);
            ConfluxConfig.GREATER_RING_REDUCTION.set(0.20);
        }
    }
}
