/* Stand-in for Minecraft's RecipeManager: loads data pack recipes (data/<ns>/recipe/*.json) through
 * the serializer their "type" names, and holds them by id. As with NeoForge, a recipe is skipped
 * unless each of its "neoforge:conditions", decoded by the codec registered under its "type",
 * holds. */
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class RecipeManager extends SimpleJsonResourceReloadListener {
    /**
     * Only an id index is kept; Minecraft's manager also indexes recipes by type for its lookups.
     */
    private Map<ResourceLocation, RecipeHolder<?>> byName = new LinkedHashMap<>();

    public RecipeManager() {
        super(new Gson(), "recipe");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> recipes, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, RecipeHolder<?>> loaded = new LinkedHashMap<>();
        recipes.forEach((id, json) -> {
            try {
                if (!conditionsHold(json)) return;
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

    private static boolean conditionsHold(JsonElement json) {
        JsonElement conditions = json.getAsJsonObject().get("neoforge:conditions");
        if (conditions == null) return true;
        for (JsonElement condition : conditions.getAsJsonArray()) {
            String type = condition.getAsJsonObject().get("type").getAsString();
            MapCodec<? extends ICondition> codec = NeoForgeRegistries.CONDITION_SERIALIZERS.get(ResourceLocation.parse(type));
            if (codec == null) throw new IllegalArgumentException("Unknown condition type " + type);
            // Here conditions see ICondition.IContext.EMPTY, not the context NeoForge passes in
            // during a real reload.
            if (!codec.codec().parse(JsonOps.INSTANCE, condition).getOrThrow().test(ICondition.IContext.EMPTY)) return false;
        }
        return true;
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
