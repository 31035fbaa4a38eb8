/*
 * Keeps a static registry of active sessions keyed by id, a thread-local naming the session whose
 * scope is running, and the ids still mid-start. start registers a session before starting it and
 * removes it afterwards unless it stayed active. tick and end walk a copy of the registry, so
 * sessions may finish and be removed during iteration. Conflicts are judged from the claims of
 * active sessions. A replacing start ends conflicting sessions only inside its handoff, after
 * permission and payment have let the launch proceed.
 */
package dev.sellania.api.execution;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/** Authoritative active execution registry and its lifecycle boundary. */
public final class ExecutionSessions {
    /**
     * Insertion order means tick and end visit sessions in the order they were registered.
     */
    private static final Map<UUID, ExecutionSession<?>> ACTIVE = new LinkedHashMap<>();
    private static final ThreadLocal<ExecutionSession<?>> CURRENT = new ThreadLocal<>();
    /**
     * While a session's start is in progress, no start may replace it, so a replacing start inside
     * a handoff cannot end its outer starter.
     */
    private static final Set<UUID> STARTING = new HashSet<>();

    private ExecutionSessions() {}

    /** Returns the session whose scope is running on this thread, or null. */
    public static ExecutionSession<?> current() { return CURRENT.get(); }

    static void scoped(ExecutionSession<?> session, Runnable action) {
        // The previous session is restored so nested scopes of different sessions unwind
        // correctly; when there was none, the value is removed rather than set to null.
        ExecutionSession<?> previous = CURRENT.get();
        CURRENT.set(session);
        try { action.run(); } finally {
            if (previous == null) CURRENT.remove();
            else CURRENT.set(previous);
        }
    }

    public static boolean isCasting(LivingEntity actor) { return isCasting(actor, claim -> true); }
    public static boolean isCasting(LivingEntity actor, Predicate<ExecutionClaim> filter) {
        // Only active sessions count, and actors are matched by identity.
        return ACTIVE.values().stream().anyMatch(s -> s.active() && s.claims().stream()
                .anyMatch(claim -> claim.actor() == actor && filter.test(claim)));
    }
    /** True if any execution holds exactly {@code channel} for {@code actor}. */
    public static boolean isOccupied(LivingEntity actor, ResourceLocation channel) {
        return ACTIVE.values().stream().anyMatch(s -> s.active() && s.claims().stream()
                .anyMatch(claim -> claim.actor() == actor && claim.channel().equals(channel)));
    }

    public static boolean start(ExecutionSession<?> session) { return start(session, false); }
    /** Starts after ending every conflicting execution; use for mutually exclusive triggers. */
    public static boolean startReplacing(ExecutionSession<?> session) { return start(session, true); }
    private static List<ExecutionSession<?>> conflicts(ExecutionSession<?> session) {
        // A session conflicts if any of its claims conflicts with any of this session's claims;
        // the session itself is excluded.
        return ACTIVE.values().stream()
                .filter(other -> other != session && other.active() && other.claims().stream()
                        .anyMatch(a -> session.claims().stream().anyMatch(a::conflicts))).toList();
    }
    private static boolean start(ExecutionSession<?> session, boolean replace) {
        // Rejects a session that is already registered, such as one being started.
        if (ACTIVE.containsKey(session.id())) return false;
        List<ExecutionSession<?>> conflicts = conflicts(session);
        // The cap counts the registry as it will be after replaced conflicts are removed.
        if (ACTIVE.size() - (replace ? conflicts.size() : 0) >= 4096
                || !replace && !conflicts.isEmpty()
                || conflicts.stream().anyMatch(s -> STARTING.contains(s.id()))) {
            // The denied session is finished, so its driver and continuation are closed though it
            // never started.
            session.finish(ExecutionSession.EndReason.DENIED);
            return false;
        }
        // Registered before starting, so its claims are visible to isCasting and conflict checks
        // while the driver starts, and STARTING shields it from replacement.
        ACTIVE.put(session.id(), session);
        STARTING.add(session.id());
        try {
            // Conflicting sessions are ended in the start handoff, before the driver starts.
            return replace ? session.start(() -> {
                // Recomputed because the active set may have changed between the first check and
                // the handoff.
                List<ExecutionSession<?>> current = conflicts(session);
                if (current.stream().anyMatch(s -> STARTING.contains(s.id()))) return false;
                for (ExecutionSession<?> old : current) {
                    // Each old session leaves the registry only once inactive; the finally keeps
                    // this true even if its finish throws.
                    try { old.finish(ExecutionSession.EndReason.DENIED); }
                    finally { if (!old.active()) ACTIVE.remove(old.id()); }
                }
                // Rechecked because ending old sessions may have ended this one or changed
                // permission.
                return session.active() && session.permitted();
            }) : session.start();
        } finally {
            STARTING.remove(session.id());
            // A failed, thrown or instantly finished start leaves no entry behind.
            if (!session.active()) ACTIVE.remove(session.id());
        }
    }

    public static void tick() {
        for (ExecutionSession<?> session : List.copyOf(ACTIVE.values())) {
            // An inactive session is removed even when its tick throws; the exception still
            // propagates and skips the remaining sessions.
            try { session.tick(); } finally { if (!session.active()) ACTIVE.remove(session.id()); }
        }
    }
    public static void unload(ServerLevel world) { end(world, ExecutionSession.EndReason.WORLD_UNLOADED); }
    /**
     * A null world makes end finish every session.
     */
    public static void stop() { end(null, ExecutionSession.EndReason.SERVER_STOPPED); }
    private static void end(ServerLevel world, ExecutionSession.EndReason reason) {
        // Teardown continues past RuntimeExceptions, throwing the first at the end with later ones
        // suppressed; an Error is not caught and stops the loop.
        RuntimeException first = null;
        for (ExecutionSession<?> session : List.copyOf(ACTIVE.values())) {
            if (world != null && !session.usesWorld(world)) continue;
            try {
                session.finish(reason);
            } catch (RuntimeException error) {
                if (first == null) first = error;
                else first.addSuppressed(error);
            } finally {
                // Never leave a session that raised during teardown in the registry.
                ACTIVE.remove(session.id());
            }
        }
        if (first != null) throw first;
    }
}
