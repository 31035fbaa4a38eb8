/* Stand-in for Minecraft's Language: the translation table that Components resolve keys through. The
   default instance is built like a dedicated server's, but from every assets/<ns>/lang/en_us.json on
   the class path (so mod lang files are used too). */
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.VanillaPackResources;

public abstract class Language {
    public static final String DEFAULT = "en_us";
    private static volatile Language instance;

    public abstract String getOrDefault(String key, String fallback);

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    /**
     * Builds the table on first use, while Minecraft loads its default when the class initializes.
     */
    public static Language getInstance() {
        Language current = instance;
        if (current == null) {
            synchronized (Language.class) {
                if (instance == null) instance = loadDefault();
                current = instance;
            }
        }
        return current;
    }

    public static void inject(Language language) { instance = language; }

    /** Reads a flat JSON object of key to translation into the output. */
    public static void loadFromJson(InputStream stream, BiConsumer<String, String> output) {
        JsonObject json = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            // Values are stored as written, while Minecraft's loader first rewrites %d and %f
            // style specifiers to %s.
            output.accept(entry.getKey(), entry.getValue().getAsString());
        }
    }

    private static Language loadDefault() {
        Map<String, String> table = new HashMap<>();
        ClassLoader loader = Language.class.getClassLoader();
        for (String namespace : new VanillaPackResources().getNamespaces(PackType.CLIENT_RESOURCES)) {
            String path = "assets/" + namespace + "/lang/" + DEFAULT + ".json";
            try {
                for (URL url : Collections.list(loader.getResources(path))) {
                    try (InputStream stream = url.openStream()) {
                        loadFromJson(stream, table::put);
                    }
                }
            } catch (IOException | RuntimeException e) {
                LogUtils.getLogger().error("Couldn't read strings from {}", path, e);
            }
        }
        Map<String, String> strings = Map.copyOf(table);
        return new Language() {
            @Override
            public String getOrDefault(String key, String fallback) { return strings.getOrDefault(key, fallback); }
        };
    }
}
