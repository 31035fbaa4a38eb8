/* Stand-in for Minecraft's SimpleJsonResourceReloadListener: gathers data/<ns>/<directory>/**.json into a
   map keyed ns:relative/path (no .json); files that fail to parse are logged and skipped. */
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener extends SimplePreparableReloadListener<Map<ResourceLocation, JsonElement>> {
    private static final String EXTENSION = ".json";

    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    @Override
    protected Map<ResourceLocation, JsonElement> prepare(ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> output = new HashMap<>();
        scanDirectory(manager, directory, gson, output);
        return output;
    }

    public static void scanDirectory(ResourceManager manager, String directory, Gson gson, Map<ResourceLocation, JsonElement> output) {
        manager.listResources(directory, id -> id.getPath().endsWith(EXTENSION)).forEach((file, resource) -> {
            String path = file.getPath();
            ResourceLocation id = file.withPath(path.substring(directory.length() + 1, path.length() - EXTENSION.length()));
            try (Reader reader = resource.openAsReader()) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                if (json == null) throw new IllegalStateException("empty file");
                output.put(id, json);
            } catch (Exception e) {
                LogUtils.getLogger().error("Couldn't parse data file {} from {}", id, file, e);
            }
        });
    }
}
