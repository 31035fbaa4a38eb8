/* Stand-in for Minecraft's RecipeManager: loads data pack recipes (data/<ns>/recipe/*.json) through
 * the serializer their "type" names, and holds them by id. */
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public class RecipeManager extends SimpleJsonResourceReloadListener {
    private Map<ResourceLocation, RecipeHolder<?>> byName = new LinkedHashMap<>();

    public RecipeManager() {
        super(new Gson(), "recipe");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> recipes, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, RecipeHolder<?>> loaded = new LinkedHashMap<>();
        recipes.forEach((id, json) -> {
            try {
                String type = json.getAsJsonObject().get("type").getAsString();
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(type));
                if (serializer == null) throw new IllegalArgumentException("Unknown recipe serializer " + type);
                Recipe<?> recipe = JsonOps.INSTANCE.getMap(json).flatMap(map -> serializer.codec().decode(JsonOps.INSTANCE, map)).getOrThrow();
                loaded.put(id, new RecipeHolder<>(id, recipe));
            } catch (RuntimeException e) {
                LogUtils.getLogger().error("Parsing error loading recipe {}", id, e);
            }
        });
        byName = loaded;
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return Collections.unmodifiableCollection(byName.values());
    }

    /** Replaces every recipe with the given ones. */
    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        Map<ResourceLocation, RecipeHolder<?>> next = new LinkedHashMap<>();
        for (RecipeHolder<?> holder : recipes) next.put(holder.id(), holder);
        byName = next;
    }
}
