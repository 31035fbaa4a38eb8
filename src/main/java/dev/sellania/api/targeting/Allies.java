package dev.sellania.api.targeting;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiPredicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.OwnableEntity;

/// Centralizes alliance checks shared by offensive glyphs and their many spell shapes.
public final class Allies {
    private static final Map<ResourceLocation, BiPredicate<Entity, Entity>> PROVIDERS = new LinkedHashMap<>();

    private Allies() {}

    /// Adds a symmetric alliance relation consulted together with vanilla and ownership checks.
    public static AutoCloseable register(ResourceLocation id, BiPredicate<Entity, Entity> provider) {
        Objects.requireNonNull(id); Objects.requireNonNull(provider);
        if (PROVIDERS.putIfAbsent(id, provider) != null) throw new IllegalArgumentException("Duplicate alliance provider: " + id);
        return () -> PROVIDERS.remove(id, provider);
    }

    /// Identity, a vanilla alliance, a shared owner, an allied owner, or any provider in either direction makes two entities allies; a missing side never does.
    public static boolean areAllies(Entity first, Entity second) {
        if (first == null || second == null) return false;
        if (first == second || first.isAlliedTo(second) || second.isAlliedTo(first)) return true;
        var firstOwners = owners(first);
        var secondOwners = owners(second);
        if (firstOwners.stream().anyMatch(secondOwners::contains)) return true;
        if (first instanceof OwnableEntity own && own.getOwner() != null && own.getOwner() != first
                && (own.getOwner().isAlliedTo(second) || second.isAlliedTo(own.getOwner()))) return true;
        if (second instanceof OwnableEntity own && own.getOwner() != null && own.getOwner() != second
                && (own.getOwner().isAlliedTo(first) || first.isAlliedTo(own.getOwner()))) return true;
        for (var provider : List.copyOf(PROVIDERS.values())) if (provider.test(first, second) || provider.test(second, first)) return true;
        return false;
    }

    private static Set<UUID> owners(Entity entity) {
        var ids = new HashSet<UUID>();
        var seen = new HashSet<UUID>();
        for (int depth = 0; entity != null && depth < 8 && seen.add(entity.getUUID()); depth++) {
            ids.add(entity.getUUID());
            if (!(entity instanceof OwnableEntity own)) break;
            if (own.getOwnerUUID() != null) ids.add(own.getOwnerUUID());
            entity = own.getOwner();
        }
        return ids;
    }
}
