/*
 * J4: glyph ability files under data/<ns>/conflux/glyph_abilities are read by the reload listener
 * the mod adds; a glyph's data replaces its code default, a bad file is skipped, and the data is
 * cleared when the server stops.
 */
package dev.sellania.api.glyph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.sellania.TestGame;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.junit.jupiter.api.Test;

class GlyphAbilitiesTest {
    @Test
    void dataReplacesDefaultsUntilServerStops() {
        var server = TestGame.server();
        var swift = ResourceLocation.parse("test:glyph_swift");
        var plain = ResourceLocation.parse("test:glyph_plain");
        GlyphAbilities.declare(swift, Set.of(AbilityTags.UTILITY));
        GlyphAbilities.declare(plain, Set.of(AbilityTags.DEFENSE));
        assertEquals(Set.of(AbilityTags.ATTACK, AbilityTags.AREA), GlyphAbilities.get(swift));
        assertEquals(Set.of(AbilityTags.DEFENSE), GlyphAbilities.get(plain));
        assertTrue(!GlyphAbilities.declarations().containsKey(ResourceLocation.parse("test:broken")));
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        try {
            assertEquals(Set.of(AbilityTags.UTILITY), GlyphAbilities.get(swift));
        } finally {
            StandInLoader.reload(NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners(),
                    server.getResourceManager());
        }
        assertEquals(Set.of(AbilityTags.ATTACK, AbilityTags.AREA), GlyphAbilities.get(swift));
    }
}
