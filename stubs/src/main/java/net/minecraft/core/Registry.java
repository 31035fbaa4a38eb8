/* Stand-in for Minecraft's Registry: id <-> value lookup for one kind of game object. */
package net.minecraft.core;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    T get(ResourceLocation id);

    ResourceLocation getKey(T value);

    boolean containsKey(ResourceLocation id);

    Optional<Holder.Reference<T>> getHolder(ResourceLocation id);

    Holder<T> wrapAsHolder(T value);

    /** Adds an entry; fails when the id is taken. */
    Holder.Reference<T> register(ResourceKey<T> key, T value);

    /** Replaces every tag binding with the given tag contents. */
    void bindTags(Map<TagKey<T>, List<Holder<T>>> tags);

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.register(ResourceKey.create(registry.key(), id), value);
        return value;
    }
}
