/*
 * J2: the startup and server config files hold every setting with its comment and default, and
 * the getters return the file's values once loaded (startup at boot, server when the server loads
 * its configs).
 */
package dev.sellania.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.sellania.TestGame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;

class ConfigFilesTest {
    /**
     * Counts every line that is not blank, a comment or a [section] header as a setting, requires
     * the line just above each setting to be a comment, and checks the total.
     */
    private static void assertCommentedSettings(String text, int count) {
        // Stripping lets indented entries inside sections be recognised.
        List<String> lines = text.lines().map(String::strip).toList();
        int settings = 0;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).isEmpty() || lines.get(i).startsWith("#") || lines.get(i).startsWith("[")) continue;
            settings++;
            assertTrue(lines.get(i - 1).startsWith("#"), "no comment for " + lines.get(i));
        }
        assertEquals(count, settings, text);
    }

    @Test
    void startupFileValuesReachTheGetters() throws Exception {
        TestGame.server();
        String startup = Files.readString(Path.of("config/ars_conflux-startup.toml"));
        assertCommentedSettings(startup, 11);
        assertTrue(startup.contains("zero_previous_phase_targets = true"), startup);
        assertTrue(ConfluxStartupConfig.nearbyAllies());
        assertEquals(250_000, ConfluxStartupConfig.maximumManaRegenerationAttribute());
        assertEquals(List.of("test:radiance"), ConfluxStartupConfig.schoolPowerAttributes());
    }

    @Test
    void serverFileValuesReachTheGettersOnLoad() throws Exception {
        TestGame.server();
        Path file = Path.of("config/ars_conflux-server.toml");
        // The original text is kept so the finally block can write it back and reload, leaving
        // later tests on the shipped values.
        String original = Files.readString(file);
        assertCommentedSettings(original, 12);
        for (String line : List.of("lesser_ring_reduction = 0.1", "chant_mode = \"MAXIMUM\"", "preserve_on_death = true"))
            assertTrue(original.contains(line), line);
        try {
            // Each replace must match the file exactly; replaceFirst flips only the first "enabled
            // = false", which the checks below tie to vanillaTriggerBilling while
            // addonUpfrontBilling stays off.
            Files.writeString(file, original.replace("lesser_ring_reduction = 0.1", "lesser_ring_reduction = 0.35")
                    .replace("chant_mode = \"MAXIMUM\"", "chant_mode = \"SUM\"")
                    .replace("preserve_on_death = true", "preserve_on_death = false")
                    .replaceFirst("enabled = false", "enabled = true"));
            // The getters see the edited values only after the server configs are reloaded.
            StandInLoader.loadConfigs(ModConfig.Type.SERVER);
            assertEquals(0.35, ConfluxConfig.lesserRingReduction());
            // chant_mode SUM is read back as sumChants() being true.
            assertTrue(ConfluxConfig.sumChants());
            assertTrue(!ConfluxConfig.preserveCooldownsOnDeath());
            assertTrue(ConfluxConfig.vanillaTriggerBilling());
            assertTrue(!ConfluxConfig.addonUpfrontBilling());
        } finally {
            Files.writeString(file, original);
            StandInLoader.loadConfigs(ModConfig.Type.SERVER);
        }
        // Back at 0.1 after the restore, which shows the finally block reloaded the file.
        assertEquals(0.1, ConfluxConfig.lesserRingReduction());
    }
}
