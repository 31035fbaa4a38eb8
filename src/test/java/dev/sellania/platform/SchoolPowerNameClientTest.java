/*
 * J35 school power attribute names: an untranslated attribute.ars_conflux.school_power.* key reads
 * through the school_power_format translation.
 */
package dev.sellania.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.sellania.TestGame;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class SchoolPowerNameClientTest {
    @Test
    void schoolPowerAttributeNameComesFromTheFormat() {
        TestGame.server();
        Minecraft.getInstance();
        var attribute = BuiltInRegistries.ATTRIBUTE.get(ResourceLocation.parse("ars_conflux:school_power/test/radiance"));
        assertEquals("test:radiance School Spell Power", Component.translatable(attribute.getDescriptionId()).getString());
        // Keys outside the school_power. prefix, the format's own included, are left alone.
        assertEquals("%s School Spell Power", Language.getInstance().getOrDefault("attribute.ars_conflux.school_power_format"));
    }
}
