/* Stand-in for Minecraft's Pack: a pack offered to the repository, with its metadata read once and a
   supplier that opens its resources. */
package net.minecraft.server.packs.repository;

import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;

public class Pack {
    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private final Metadata metadata;

    /**
     * selectionConfig is ignored here, while Minecraft's Pack keeps it for the pack's required
     * flag and default position.
     */
    public Pack(PackLocationInfo location, ResourcesSupplier resources, Metadata metadata, PackSelectionConfig selectionConfig) {
        this.location = location;
        this.resources = resources;
        this.metadata = metadata;
    }

    /** Reads the pack's metadata through a primary open; null (with a warning) when it has none. */
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type,
                                         PackSelectionConfig selectionConfig) {
        // The PackType argument goes unused here, whereas Minecraft uses it to check the pack
        // format's compatibility.
        Metadata metadata = readPackMetadata(location, resources);
        return metadata == null ? null : new Pack(location, resources, metadata, selectionConfig);
    }

    public static Metadata readPackMetadata(PackLocationInfo location, ResourcesSupplier resources) {
        try (PackResources pack = resources.openPrimary(location)) {
            PackMetadataSection section = pack.getMetadataSection(PackMetadataSection.TYPE);
            if (section == null) {
                LogUtils.getLogger().warn("Missing metadata in pack {}", location.id());
                return null;
            }
            return new Metadata(section.description(), section.packFormat());
        } catch (Exception e) {
            LogUtils.getLogger().warn("Failed to read pack {} metadata", location.id(), e);
            return null;
        }
    }

    public PackResources open() { return resources.openFull(location, metadata); }

    public PackLocationInfo location() { return location; }

    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo location);

        PackResources openFull(PackLocationInfo location, Metadata metadata);
    }

    public record Metadata(Component description, int packFormat) {
    }

    /**
     * Only BOTTOM exists in this stub; Minecraft's Position also has TOP.
     */
    public enum Position {
        BOTTOM
    }
}
