/*
 * J5: at server start the mod's pack finder adds the in-memory exclusion pack, and the reloaded
 * data lists the ars_additions:forgotten_knowledge item tag with the glyph items of the excluded
 * namespaces only.
 */
package dev.sellania.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.sellania.TestGame;
import dev.sellania.api.glyph.GlyphAcquisition;

import java.io.Reader;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class GlyphAcquisitionPackTest {
    @Test
    void reloadedDataHoldsTheExclusionTag() throws Exception {
        // Lists every item tag file in the loaded resources, keyed by its full path including the
        // .json suffix.
        var tags = TestGame.server().getResourceManager().listResources("tags/item", id -> true);
        var resource = tags.get(ResourceLocation.fromNamespaceAndPath("ars_additions", "tags/item/forgotten_knowledge.json"));
        JsonObject tag;
        try (Reader reader = resource.openAsReader()) {
            tag = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // With replace false, the tag's entries are added to what other packs put in the same tag
        // instead of replacing it.
        assertTrue(!tag.get("replace").getAsBoolean());
        List<String> values = tag.getAsJsonArray("values").asList().stream().map(JsonElement::getAsString).toList();
        assertTrue(values.contains("ars_conflux:glyph_nearby_allies"), values.toString());
        // Every entry must be in the ars_conflux namespace, so no glyph from another namespace is
        // excluded.
        assertTrue(values.stream().allMatch(id -> id.startsWith("ars_conflux:")), values.toString());
        // Comparing the list with a sorted, deduplicated copy checks that it is in ascending order
        // with no duplicates.
        assertEquals(values.stream().sorted().distinct().toList(), values);
        // A namespace with a space and capital letters is rejected with an
        // IllegalArgumentException, since resource namespaces allow only lowercase letters, digits
        // and a few symbols.
        assertThrows(IllegalArgumentException.class, () -> GlyphAcquisition.excludeNamespaceFromRandomLearning("Bad Namespace"));
    }
}
