/* Stand-in for Minecraft's PathPackResources: a pack served from a folder (or any NIO path) holding
   pack.mcmeta, assets/ and data/. */
package net.minecraft.server.packs;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public class PathPackResources extends AbstractPackResources {
    private final Path root;

    public PathPackResources(PackLocationInfo location, Path root) {
        super(location);
        this.root = root;
    }

    @Override
    public IoSupplier<InputStream> getRootResource(String... elements) {
        return fileAt(root.resolve(String.join("/", elements)));
    }

    @Override
    public IoSupplier<InputStream> getResource(PackType type, ResourceLocation id) {
        // The id's path is resolved as given; Minecraft first splits it and rejects invalid
        // segments such as "..".
        return resourceIn(root.resolve(type.getDirectory()), id);
    }

    @Override
    public void listResources(PackType type, String namespace, String path, ResourceOutput output) {
        listPath(namespace, root.resolve(type.getDirectory()).resolve(namespace), path, output);
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        return namespacesIn(root.resolve(type.getDirectory()));
    }

    @Override
    public void close() {}

    static IoSupplier<InputStream> fileAt(Path file) {
        return Files.isRegularFile(file) ? IoSupplier.create(file) : null;
    }

    static IoSupplier<InputStream> resourceIn(Path typeDir, ResourceLocation id) {
        return fileAt(typeDir.resolve(id.getNamespace()).resolve(id.getPath()));
    }

    /** Reports each file below namespaceDir/path as namespace:relative/path. */
    static void listPath(String namespace, Path namespaceDir, String path, ResourceOutput output) {
        Path start = namespaceDir.resolve(path);
        if (!Files.isDirectory(start)) return;
        try (Stream<Path> files = Files.walk(start)) {
            // Files are reported in sorted order here; Minecraft reports them in walk order.
            files.filter(Files::isRegularFile).sorted().forEach(file -> {
                String relative = namespaceDir.relativize(file).toString().replace('\\', '/');
                ResourceLocation id = ResourceLocation.tryParse(namespace + ":" + relative);
                if (id == null) {
                    LogUtils.getLogger().warn("Invalid path in pack: {}:{}, ignoring", namespace, relative);
                } else {
                    output.accept(id, IoSupplier.create(file));
                }
            });
        } catch (IOException e) {
            LogUtils.getLogger().error("Failed to list path {}", start, e);
        }
    }

    static Set<String> namespacesIn(Path typeDir) {
        Set<String> namespaces = new TreeSet<>();
        if (!Files.isDirectory(typeDir)) return namespaces;
        try (Stream<Path> children = Files.list(typeDir)) {
            children.filter(Files::isDirectory).forEach(dir -> {
                String name = dir.getFileName().toString().replace("/", "");
                // Invalid folder names are dropped silently here, where Minecraft logs a warning.
                if (ResourceLocation.tryParse(name + ":x") != null) namespaces.add(name);
            });
        } catch (IOException e) {
            LogUtils.getLogger().error("Failed to list namespaces in {}", typeDir, e);
        }
        return namespaces;
    }
}
