/* Stand-in for Minecraft's ClientLanguage: the client's translation table, loaded from every
   namespace's lang/<code>.json in the client resources, later languages overriding earlier ones. */
package net.minecraft.client.resources.language;

import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class ClientLanguage extends Language {
    private final Map<String, String> storage;

    private ClientLanguage(Map<String, String> storage) {
        this.storage = storage;
    }

    /**
     * defaultRightToLeft is ignored in this stub, unlike Minecraft's ClientLanguage, which keeps
     * it as the language's default text direction.
     */
    public static ClientLanguage loadFrom(ResourceManager manager, List<String> languages, boolean defaultRightToLeft) {
        Map<String, String> table = new HashMap<>();
        for (String code : languages) {
            for (String namespace : manager.getNamespaces()) {
                ResourceLocation file = ResourceLocation.fromNamespaceAndPath(namespace, "lang/" + code + ".json");
                for (Resource resource : manager.getResourceStack(file)) {
                    try (InputStream stream = resource.open()) {
                        Language.loadFromJson(stream, table::put);
                    } catch (Exception e) {
                        LogUtils.getLogger().warn("Skipped language file: {}", file, e);
                    }
                }
            }
        }
        return new ClientLanguage(Map.copyOf(table));
    }

    @Override
    public String getOrDefault(String key, String fallback) {
        return storage.getOrDefault(key, fallback);
    }
}
