/*
 * Hooks school loading into the resource reload cycle. The base class gathers every JSON file
 * under the ars_conflux data folder, keyed by its location within that folder. apply then hands
 * the files to SchoolData.reload, sending warnings to the logger.
 */
package dev.sellania.internal.school;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/** Loads Conflux school definitions. */
public final class SchoolReloadListener extends SimpleJsonResourceReloadListener {

    public SchoolReloadListener() { super(new GsonBuilder().create(), "ars_conflux"); }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> json, ResourceManager manager, ProfilerFiller profiler) {
        SchoolData.reload(json, message -> LogUtils.getLogger().warn(message));
    }
}
