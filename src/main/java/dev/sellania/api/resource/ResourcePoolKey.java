package dev.sellania.api.resource;

import java.util.Objects;

/// Opaque identity of one finite resource pool; Ars Conflux never interprets either field.
public record ResourcePoolKey(String kind, Object owner) {
    public ResourcePoolKey {
        Objects.requireNonNull(kind, "Resource kind");
        if (!kind.matches("[a-z0-9_.-]+:[a-z0-9/._-]+")) throw new IllegalArgumentException("Expected a namespaced resource kind: " + kind);
        Objects.requireNonNull(owner, "Pool owner");
    }

    public static ResourcePoolKey of(String kind, Object owner) { return new ResourcePoolKey(kind, owner); }
}
