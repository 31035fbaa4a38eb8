/*
 * A server data pack that lives only in memory and serves one file, a generated item tag, to the
 * resource manager. register adds a repository source only when server data packs are being
 * discovered. Each time that pack is opened, it builds a new instance of this class. On that
 * instance, getResource and listResources generate the tag bytes on the first request and keep
 * them. Every other path, namespace and root resource reports nothing.
 */
package dev.sellania.platform;

import dev.sellania.api.glyph.GlyphAcquisition;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Optional;
import java.util.Set;

import net.minecraft.SharedConstants;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.AbstractPackResources;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.IoSupplier;
import net.neoforged.neoforge.event.AddPackFindersEvent;

/**
 * A built-in server data pack serving one generated resource: the
 * {@code ars_additions} {@code forgotten_knowledge} item tag, produced by
 * {@link GlyphAcquisition#randomLearningTag()}.
 */
public final class GlyphAcquisitionPack extends AbstractPackResources {

    /**
     * This is the full path under the data folder, including the .json suffix, because that is the
     * form getResource compares ids in and listResources reports the tag under.
     */
    private static final ResourceLocation TAG =
            ResourceLocation.fromNamespaceAndPath("ars_additions", "tags/item/forgotten_knowledge.json");

    private static final Component TITLE = Component.literal("Ars Conflux Glyph Acquisition");

    /**
     * Generated once, then reused for the life of the open pack instance.
     */
    private byte[] tag;

    private GlyphAcquisitionPack(PackLocationInfo info) {
        super(info);
    }

    /** Register the pack on the server data pack repository. */
    public static void register(AddPackFindersEvent event) {
        if (event.getPackType() != PackType.SERVER_DATA) {
            return;
        }
        event.addRepositorySource(output -> {
            PackLocationInfo info = new PackLocationInfo(
                    "ars_conflux:random_glyph_exclusions",
                    TITLE,
                    PackSource.BUILT_IN,
                    Optional.empty());
            Pack.ResourcesSupplier supplier = new Pack.ResourcesSupplier() {
                @Override
                public PackResources openPrimary(PackLocationInfo openedInfo) {
                    // openFull delegates here, so every open yields a new instance with an empty
                    // tag cache and its own generated tag.
                    return new GlyphAcquisitionPack(openedInfo);
                }

                @Override
                public PackResources openFull(PackLocationInfo openedInfo, Pack.Metadata metadata) {
                    return openPrimary(openedInfo);
                }
            };
            // readMetaAndCreate reads the pack metadata through getMetadataSection and returns
            // null when it cannot, hence the check below. The selection config makes the pack
            // required and places it at the bottom by default, without fixing it there.
            Pack pack = Pack.readMetaAndCreate(info, supplier, PackType.SERVER_DATA,
                    new PackSelectionConfig(true, Pack.Position.BOTTOM, false));
            if (pack != null) {
                output.accept(pack);
            }
        });
    }

    @Override
    public IoSupplier<InputStream> getRootResource(String... elements) {
        return null;
    }

    @Override
    public IoSupplier<InputStream> getResource(PackType type, ResourceLocation id) {
        if (type != PackType.SERVER_DATA || !TAG.equals(id)) {
            return null;
        }
        // Generated on the first request and reused afterwards, so every reader of this instance
        // sees the same random result.
        if (tag == null) {
            tag = GlyphAcquisition.randomLearningTag();
        }
        // The supplier captures this array and opens a new stream over the same bytes each time it
        // is called.
        byte[] snapshot = tag;
        return () -> new ByteArrayInputStream(snapshot);
    }

    @Override
    public void listResources(PackType type, String namespace, String path, PackResources.ResourceOutput output) {
        // Listing is asked with a folder prefix. Adding a slash to path keeps folders that merely
        // share a prefix from matching. For example, tags and tags/item match the tag's path,
        // while tags/items does not.
        if (!TAG.getNamespace().equals(namespace) || !TAG.getPath().startsWith(path + "/")) {
            return;
        }
        IoSupplier<InputStream> resource = getResource(type, TAG);
        if (resource != null) {
            output.accept(TAG, resource);
        }
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        return type == PackType.SERVER_DATA ? Set.of(TAG.getNamespace()) : Set.of();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getMetadataSection(MetadataSectionSerializer<T> serializer) {
        if (serializer.getMetadataSectionName().equals("pack")) {
            // The pack format is taken from the running game version, so it always matches the
            // server data format the game expects.
            return (T) new PackMetadataSection(TITLE, SharedConstants.getCurrentVersion().getPackVersion(PackType.SERVER_DATA));
        }
        return null;
    }

    @Override
    public void close() {
    }
}
