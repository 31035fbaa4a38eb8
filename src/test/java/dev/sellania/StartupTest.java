/*
 * J1: the mod loads through the stand-in loader: its config files are written with their
 * defaults and its attributes, condition codecs, carriers and mob mana capability are registered.
 */
package dev.sellania;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;

import dev.sellania.api.projectile.CarrierRegistry;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

class StartupTest {
    @Test
    void bootWritesConfigsAndRegistersContent() throws Exception {
        // Booting through TestGame writes only the startup options listed there, so finding
        // maximum_mana in the startup file shows the mod filled in its own default for a key the
        // test never wrote.
        var level = TestGame.level();
        String startup = Files.readString(Path.of("config/ars_conflux-startup.toml"));
        assertTrue(startup.contains("maximum_mana = 1000000"), startup);
        // The server config is also written at boot and carries the addon_upfront_billing key.
        assertTrue(Files.readString(Path.of("config/ars_conflux-server.toml")).contains("addon_upfront_billing"));
        for (String id : new String[] {"confluence_spell_power", "cooldown_reduction", "cast_time_reduction"})
            assertTrue(BuiltInRegistries.ATTRIBUTE.containsKey(ResourceLocation.fromNamespaceAndPath("ars_conflux", id)), id);
        for (String id : new String[] {"glyph_registered", "nearby_allies_enabled", "elemental_phalanx_enabled"})
            assertTrue(NeoForgeRegistries.CONDITION_SERIALIZERS.containsKey(
                    ResourceLocation.fromNamespaceAndPath("ars_conflux", id)), id);
        // Only non-emptiness is checked; no particular carrier is named.
        assertTrue(!CarrierRegistry.profiles().isEmpty());
        // A zombie is checked so that the mana capability is shown on a mob that is not a player.
        var zombie = EntityType.ZOMBIE.create(level);
        assertNotNull(zombie.getCapability(CapabilityRegistry.MANA_CAPABILITY));
    }
}
