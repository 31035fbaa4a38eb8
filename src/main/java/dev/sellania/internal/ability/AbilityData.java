/*
 * Holds an immutable map from each resource ID to its set of ability tag IDs, and a reload
 * replaces the whole map. Each JSON entry must be an object with a "tags" array of resource-ID
 * strings. A bad entry is reported through warn and skipped, while valid entries still load.
 * Because the field is volatile and swapped in one step, readers see either the complete old map
 * or the complete new one.
 */
package dev.sellania.internal.ability;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;

public final class AbilityData {
    private static volatile Map<ResourceLocation, Set<ResourceLocation>> current = Map.of();

    public static Map<ResourceLocation, Set<ResourceLocation>> current() { return current; }

    public static void clear() { current = Map.of(); }

    public static void reload(final Map<ResourceLocation, JsonElement> resources,
                              final Consumer<String> warn) {
        Map<ResourceLocation, Set<ResourceLocation>> next = new HashMap<>();
        // For example, an entry with {"tags": ["a:b", "a:b"]} yields a single tag, and an entry
        // missing "tags" is warned about and left out.
        resources.forEach((id, json) -> {
            try {
                // A non-object element makes Gson throw a RuntimeException, which the catch below
                // turns into a warning.
                JsonArray tags = json.getAsJsonObject().getAsJsonArray("tags");
                if (tags == null) throw new IllegalArgumentException("Missing tags array");
                Set<ResourceLocation> values = new HashSet<>();
                for (JsonElement entry : tags) {
                    if (!entry.isJsonPrimitive() || !entry.getAsJsonPrimitive().isString()) {
                        throw new IllegalArgumentException("Ability tag must be a resource ID string");
                    }
                    ResourceLocation tag = ResourceLocation.tryParse(entry.getAsString());
                    // tryParse returns null for a malformed ID, so that case is raised as an error
                    // here.
                    if (tag == null) throw new IllegalArgumentException("Invalid ability tag: " + entry);
                    values.add(tag);
                }
                // Duplicate tags collapse in the set, and the copy makes the stored value
                // immutable.
                next.put(id, Set.copyOf(values));
            } catch (RuntimeException error) {
                warn.accept("Invalid glyph abilities " + id + ": " + error.getMessage());
            }
        });
        // The new map is published only after every entry has been processed.
        current = Map.copyOf(next);
    }

    private AbilityData() {}
}
