/* Stand-in for Minecraft's ResourceManager: the merged view of a stack of packs of one type. */
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager extends ResourceProvider {
    Set<String> getNamespaces();

    /** Every pack's copy of the id, lowest priority first. */
    List<Resource> getResourceStack(ResourceLocation id);

    /** The top-priority file for each id under the folder that the predicate accepts. */
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);
}
