/* Stand-in for Ars Zero's MultiPhaseCastContextRegistry: live multi-phase cast contexts keyed by cast id. */
package com.github.ars_zero.common.spell;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class MultiPhaseCastContextRegistry {
    private static final Map<UUID, MultiPhaseCastContext> contexts = new LinkedHashMap<>();

    private MultiPhaseCastContextRegistry() {}

    public static void register(MultiPhaseCastContext context) { contexts.put(context.castId, context); }

    public static MultiPhaseCastContext get(UUID castId) { return contexts.get(castId); }

    public static void remove(UUID castId) { contexts.remove(castId); }

    public static void clear() { contexts.clear(); }

    public static Collection<MultiPhaseCastContext> all() { return List.copyOf(contexts.values()); }

    /** The newest live context started by the given player, or null. */
    public static MultiPhaseCastContext forPlayer(UUID playerId) {
        MultiPhaseCastContext found = null;
        for (MultiPhaseCastContext context : contexts.values()) if (context.playerId.equals(playerId)) found = context;
        return found;
    }
}
