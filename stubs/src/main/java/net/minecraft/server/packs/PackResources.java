/* Stand-in for Minecraft's PackResources: one pack's files, looked up by pack type and id. */
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources extends AutoCloseable {
    String METADATA_EXTENSION = ".mcmeta";
    String PACK_META = "pack" + METADATA_EXTENSION;

    /** A file at the pack root (such as pack.mcmeta), or null. */
    IoSupplier<InputStream> getRootResource(String... elements);

    /** The file for an id under the type's directory, or null. */
    IoSupplier<InputStream> getResource(PackType type, ResourceLocation id);

    /** Reports every file of the namespace under the folder {@code path}, keyed by its full id. */
    void listResources(PackType type, String namespace, String path, ResourceOutput output);

    Set<String> getNamespaces(PackType type);

    <T> T getMetadataSection(MetadataSectionSerializer<T> serializer) throws IOException;

    PackLocationInfo location();

    @Override
    void close();

    interface ResourceOutput extends BiConsumer<ResourceLocation, IoSupplier<InputStream>> {
    }
}
