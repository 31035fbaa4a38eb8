/* Stand-in for Minecraft's VanillaPackResources: the built-in pack, serving assets/ and data/ from every
   class path root that has them (the stand-ins' and each mod jar's), first root first. */
package net.minecraft.server.packs;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.SharedConstants;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.IoSupplier;

public class VanillaPackResources implements PackResources {
    private static final PackLocationInfo VANILLA =
            new PackLocationInfo("vanilla", Component.literal("Default"), PackSource.BUILT_IN, Optional.empty());

    private final PackLocationInfo location;
    private final Map<PackType, List<Path>> roots = new EnumMap<>(PackType.class);

    public VanillaPackResources() {
        this.location = VANILLA;
        ClassLoader loader = VanillaPackResources.class.getClassLoader();
        for (PackType type : PackType.values()) {
            List<Path> found = new ArrayList<>();
            try {
                for (URL url : Collections.list(loader.getResources(type.getDirectory()))) {
                    found.add(toPath(url.toURI()));
                }
            } catch (Exception e) {
                LogUtils.getLogger().error("Couldn't find {} roots on the class path", type.getDirectory(), e);
            }
            roots.put(type, found);
        }
    }

    private static Path toPath(URI uri) throws IOException {
        if ("jar".equals(uri.getScheme())) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
                // opened by an earlier lookup
            }
        }
        return Path.of(uri);
    }

    @Override
    public IoSupplier<InputStream> getRootResource(String... elements) {
        // Always null here, so no root file is found; Minecraft's built-in pack looks root files
        // up in its root folders.
        return null;
    }

    @Override
    public IoSupplier<InputStream> getResource(PackType type, ResourceLocation id) {
        for (Path root : roots.get(type)) {
            IoSupplier<InputStream> found = PathPackResources.resourceIn(root, id);
            if (found != null) return found;
        }
        return null;
    }

    @Override
    public void listResources(PackType type, String namespace, String path, ResourceOutput output) {
        Set<ResourceLocation> seen = new HashSet<>();
        for (Path root : roots.get(type)) {
            PathPackResources.listPath(namespace, root.resolve(namespace), path, (id, supplier) -> {
                if (seen.add(id)) output.accept(id, supplier);
            });
        }
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        // Gathered from the folders found here; Minecraft returns a fixed set of namespaces given
        // when the pack is built.
        Set<String> namespaces = new TreeSet<>();
        for (Path root : roots.get(type)) namespaces.addAll(PathPackResources.namespacesIn(root));
        return namespaces;
    }

    /** The built-in pack's metadata: the running version's pack format. */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getMetadataSection(MetadataSectionSerializer<T> serializer) {
        // Only the pack section is answered, built in code; Minecraft reads its root pack.mcmeta
        // first and falls back to built-in metadata.
        return serializer == PackMetadataSection.TYPE ? (T) new PackMetadataSection(Component.literal("The default data for Minecraft"),
                SharedConstants.getCurrentVersion().getPackVersion(PackType.SERVER_DATA)) : null;
    }

    @Override
    public PackLocationInfo location() { return location; }

    @Override
    public void close() {}
}
