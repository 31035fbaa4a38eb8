/* Stand-in for Minecraft's AbstractPackResources: base pack that keeps its location and reads metadata
   sections from its root pack.mcmeta. */
package net.minecraft.server.packs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.resources.IoSupplier;

public abstract class AbstractPackResources implements PackResources {
    private final PackLocationInfo location;

    protected AbstractPackResources(PackLocationInfo location) { this.location = location; }

    @Override
    public <T> T getMetadataSection(MetadataSectionSerializer<T> serializer) throws IOException {
        IoSupplier<InputStream> meta = getRootResource(PACK_META);
        if (meta == null) return null;
        try (InputStream stream = meta.get()) {
            return getMetadataFromStream(serializer, stream);
        }
    }

    /** The named section of a pack.mcmeta stream, or null when absent or unreadable. */
    public static <T> T getMetadataFromStream(MetadataSectionSerializer<T> serializer, InputStream stream) {
        try {
            JsonObject json = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            String name = serializer.getMetadataSectionName();
            return json.has(name) ? serializer.fromJson(json.getAsJsonObject(name)) : null;
        } catch (RuntimeException e) {
            LogUtils.getLogger().error("Couldn't load {} metadata", serializer.getMetadataSectionName(), e);
            return null;
        }
    }

    @Override
    public PackLocationInfo location() { return location; }
}
