/*
 * Tracks namespaces whose glyphs must not be learned at random, and renders them as item tag JSON
 * in which every registered glyph from an excluded namespace contributes its glyph item's id.
 */
package dev.sellania.api.glyph;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Items;

/** Namespaces whose glyphs are kept out of random glyph learning. */
public final class GlyphAcquisition {
    private static final Set<String> EXCLUDED = ConcurrentHashMap.newKeySet();

    static {
        // These built-in exclusions are present from class load; more are added through
        // excludeNamespaceFromRandomLearning.
        EXCLUDED.addAll(Set.of(
            "ars_conflux", "irons_nouveau", "goety_nouveau", "bomd_nouveau",
            "cataclysm_nouveau", "aquamirae_nouveau", "mowzies_nouveau", "legendary_nouveau"));
    }

    private GlyphAcquisition() {}

    /** Excludes glyphs in the given namespace from random learning. */
    public static void excludeNamespaceFromRandomLearning(String namespace) {
        // Only lowercase letters, digits, underscore, dot and hyphen are accepted, the characters
        // a resource namespace allows.
        if (namespace == null || !namespace.matches("[a-z0-9_.-]+")) throw new IllegalArgumentException("Invalid glyph namespace");
        EXCLUDED.add(namespace);
    }

    /** Item tag JSON listing the glyph items of all excluded namespaces. */
    public static byte[] randomLearningTag() {
        var values = new JsonArray();
        // Glyphs with no item or with air are skipped, and ids are deduplicated and sorted so the
        // output is stable. replace false makes the tag merge with other sources.
        GlyphRegistry.getSpellpartMap().values().stream()
            .filter(glyph -> EXCLUDED.contains(glyph.getRegistryName().getNamespace()))
            .map(glyph -> glyph.getGlyph())
            .filter(item -> item != null && item != Items.AIR)
            .map(BuiltInRegistries.ITEM::getKey)
            .distinct()
            .sorted()
            .forEach(id -> values.add(id.toString()));
        var json = new JsonObject();
        json.addProperty("replace", false);
        json.add("values", values);
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
