/* Stand-in for Minecraft's TextureManager: keeps registered textures by location, derives fresh
   dynamic/<name>_<n> locations, and closes textures that are replaced or released. */
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> byPath = new HashMap<>();
    private final Map<String, Integer> prefixes = new HashMap<>();

    public void register(ResourceLocation location, DynamicTexture texture) {
        DynamicTexture previous = byPath.put(location, texture);
        if (previous != null && previous != texture) previous.close();
    }

    public ResourceLocation register(String name, DynamicTexture texture) {
        int n = prefixes.merge(name, 1, Integer::sum);
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath("minecraft", "dynamic/" + name + "_" + n);
        register(location, texture);
        return location;
    }

    /** The texture registered at the location, or null when there is none. */
    public DynamicTexture getTexture(ResourceLocation location) {
        return byPath.get(location);
    }

    public void release(ResourceLocation location) {
        DynamicTexture texture = byPath.remove(location);
        if (texture != null) texture.close();
    }
}
