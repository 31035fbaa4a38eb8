/*
 * Reads every JSON file under "conflux/glyph_abilities" in loaded resources and passes them to
 * AbilityData.reload, which replaces the stored map.
 */
package dev.sellania.internal.ability;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public final class AbilityReloadListener extends SimpleJsonResourceReloadListener {
    public AbilityReloadListener() {
        super(new GsonBuilder().create(), "conflux/glyph_abilities");
    }

    @Override
    protected void apply(final Map<ResourceLocation, JsonElement> resources,
                         final ResourceManager manager,
                         final ProfilerFiller profiler) {
        // Each rejected file produces one warning line in the log, and a logger is fetched for
        // each warning.
        AbilityData.reload(resources, warning ->
                LogUtils.getLogger().warn(warning));
    }
}
