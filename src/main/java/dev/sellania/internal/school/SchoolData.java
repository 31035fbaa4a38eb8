/*
 * Parses datapack JSON into three maps (school definitions, per-glyph school weights and
 * per-school damage rules) and publishes them together as one immutable snapshot. A reload builds
 * everything in local maps and assigns the volatile field only at the end. Readers of current()
 * therefore see either the old snapshot or the complete new one. A bad resource is reported
 * through the warning callback and skipped without aborting the reload.
 */
package dev.sellania.internal.school;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.sellania.api.school.SchoolDamageRule;
import dev.sellania.api.school.SchoolDefinition;
import dev.sellania.api.school.SchoolWeights;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;

/** Atomically-swapped immutable school registry snapshot. */
public final class SchoolData {
    public record Snapshot(Map<ResourceLocation, SchoolDefinition> definitions,
            Map<ResourceLocation, SchoolWeights> glyphs, Map<ResourceLocation, List<SchoolDamageRule>> rules) {}

    /**
     * Starts empty, so reads before the first reload get empty maps rather than null.
     */
    private static volatile Snapshot current = new Snapshot(Map.of(), Map.of(), Map.of());

    public static Snapshot current() { return current; }
    public static void clear() { current = new Snapshot(Map.of(), Map.of(), Map.of()); }

    public static void reload(Map<ResourceLocation, JsonElement> resources, Consumer<String> warn) {
        var definitions = new TreeMap<ResourceLocation, SchoolDefinition>();
        var glyphs = new TreeMap<ResourceLocation, SchoolWeights>();
        var rules = new TreeMap<ResourceLocation, List<SchoolDamageRule>>();
        resources.forEach((location, value) -> {
            var namespace = location.getNamespace();
            var path = location.getPath();
            try {
                if (!(path.startsWith("schools/") || path.startsWith("glyph_schools/") || path.startsWith("school_damage/"))) return;
                // The first folder picks the entry's kind and is dropped from its ID, so path
                // schools/fire in namespace example becomes example:fire.
                var id = parseId(namespace + ":" + path.substring(path.indexOf('/') + 1));
                var json = value.getAsJsonObject();
                if (path.startsWith("schools/")) {
                    // Color may be a number or a hex string. When the key is absent, 0xCCCCCC is
                    // used.
                    var color = json.has("color") ? color(json.get("color")) : 0xCCCCCC;
                    var nativeIds = new LinkedHashSet<String>();
                    if (json.has("ars_schools")) for (var element : json.getAsJsonArray("ars_schools")) {
                        nativeIds.add(element.getAsString());
                    }
                    definitions.put(id, new SchoolDefinition(id, string(json, "name", id.toString()),
                            string(json, "translation_key", ""), color, nativeIds));
                } else if (path.startsWith("glyph_schools/")) {
                    glyphs.put(id, SchoolWeights.fromJson(json.getAsJsonObject("weights")));
                } else {
                    // school and multiplier are required. A missing key makes get return null, and
                    // the resulting exception is caught below as a warning.
                    var school = parseId(json.get("school").getAsString());
                    var rule = new SchoolDamageRule(id, school, optionalId(json, "target_entity"),
                            optionalId(json, "target_tag"), json.has("priority") ? json.get("priority").getAsInt() : 0,
                            json.get("multiplier").getAsDouble());
                    rules.computeIfAbsent(school, ignored -> new ArrayList<>()).add(rule);
                }
            } catch (RuntimeException exception) {
                warn.accept("Invalid Conflux school resource " + location + ": " + exception.getMessage());
            }
        });
        var sorted = new LinkedHashMap<ResourceLocation, List<SchoolDamageRule>>();
        // Higher priority comes first, and ties fall back to the ID text. For example, (x:b, 0),
        // (x:a, 0) and (x:c, 5) order as x:c, x:a, x:b.
        rules.forEach((school, list) -> sorted.put(school, list.stream().sorted(
                Comparator.comparingInt(SchoolDamageRule::priority).reversed()
                        .thenComparing(rule -> rule.id().toString())).toList()));
        current = new Snapshot(Map.copyOf(definitions), Map.copyOf(glyphs), Map.copyOf(sorted));
    }

    private static int color(JsonElement value) {
        // A numeric value is used as is. A string may carry one leading # and is read as hex, so
        // #FF8000 gives 0xFF8000.
        int color = value.getAsJsonPrimitive().isNumber()
                ? value.getAsInt() : Integer.parseInt(value.getAsString().replaceFirst("^#", ""), 16);
        // Values outside 24-bit RGB, including negative numbers, throw and surface as a resource
        // warning.
        if (color < 0 || color > 0xFFFFFF) throw new IllegalArgumentException("Invalid RGB color");
        return color;
    }
    private static String string(JsonObject json, String key, String fallback) {
        return json.has(key) ? json.get(key).getAsString() : fallback;
    }
    private static ResourceLocation optionalId(JsonObject json, String key) {
        return json.has(key) ? parseId(json.get(key).getAsString()) : null;
    }
    private static ResourceLocation parseId(String value) {
        // tryParse signals malformed text with null rather than an exception, so the null is
        // turned into one that the reload loop reports.
        var id = ResourceLocation.tryParse(value);
        if (id == null) throw new IllegalArgumentException("Invalid resource ID: " + value);
        return id;
    }
    private SchoolData() {}
}
