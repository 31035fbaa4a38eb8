/* Stand-in for Minecraft's MultiPackResourceManager: a ResourceManager over an ordered pack list in which
   later packs override earlier ones. */
package net.minecraft.server.packs.resources;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class MultiPackResourceManager implements ResourceManager, AutoCloseable {
    private final PackType type;
    private final List<PackResources> packs;

    public MultiPackResourceManager(PackType type, List<PackResources> packs) {
        this.type = type;
        this.packs = List.copyOf(packs);
    }

    @Override
    public Set<String> getNamespaces() {
        Set<String> namespaces = new TreeSet<>();
        for (PackResources pack : packs) namespaces.addAll(pack.getNamespaces(type));
        return namespaces;
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation id) {
        for (int i = packs.size() - 1; i >= 0; i--) {
            IoSupplier<InputStream> found = packs.get(i).getResource(type, id);
            // Resources here carry no .mcmeta metadata, and pack filter sections are not applied,
            // unlike Minecraft's resource manager.
            if (found != null) return Optional.of(new Resource(packs.get(i), found));
        }
        return Optional.empty();
    }

    @Override
    public List<Resource> getResourceStack(ResourceLocation id) {
        List<Resource> stack = new ArrayList<>();
        for (PackResources pack : packs) {
            IoSupplier<InputStream> found = pack.getResource(type, id);
            if (found != null) stack.add(new Resource(pack, found));
        }
        return stack;
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        for (PackResources pack : packs) {
            for (String namespace : pack.getNamespaces(type)) {
                pack.listResources(type, namespace, path, (id, supplier) -> {
                    if (!id.getPath().endsWith(PackResources.METADATA_EXTENSION) && filter.test(id)) {
                        found.put(id, new Resource(pack, supplier));
                    }
                });
            }
        }
        return found;
    }

    @Override
    public void close() { packs.forEach(PackResources::close); }
}
