/* Stand-in for NeoForge's DeferredHolder: a Holder for a registry entry by key, bound once the entry is registered. */
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private Holder.Reference<R> bound;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    @SuppressWarnings("unchecked")
    private Holder.Reference<R> bind() {
        if (bound == null) {
            NeoForgeRegistries.CONDITION_SERIALIZERS.key(); // makes NeoForge's registries known
            Registry<R> registry = (Registry<R>) BuiltInRegistries.REGISTRY.get(key.registry());
            if (registry != null) bound = registry.getHolder(key.location()).orElse(null);
            if (bound == null) throw new NullPointerException("Trying to access unbound value: " + key);
        }
        return bound;
    }

    @Override
    public R value() {
        return bind().value();
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        return (T) value();
    }

    public ResourceLocation getId() {
        return key.location();
    }

    @Override
    public boolean is(TagKey<R> tag) {
        // An unbound entry makes this throw, as value() does, whereas NeoForge's DeferredHolder
        // returns false from is(tag) while unbound.
        return bind().is(tag);
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    /** Equal to any holder of the same registry key, as registry references are. */
    @Override
    public boolean equals(Object other) {
        return other == this || other instanceof Holder<?> holder && holder.unwrapKey().equals(Optional.of(key));
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
