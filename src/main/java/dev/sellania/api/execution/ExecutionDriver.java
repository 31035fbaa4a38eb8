/*
 * Drives one execution session's lifecycle: start may abort it, tick is called until it returns
 * true, and close receives the end reason; claims declares what the session occupies.
 */
package dev.sellania.api.execution;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Capability-owned timing for one execution session. */
public interface ExecutionDriver<P> {
    /** Starts the session; returning false aborts it. */
    boolean start(ExecutionSession<P> session);

    /** Advances the session; returning true completes it. */
    boolean tick(ExecutionSession<P> session);

    void close(ExecutionSession<P> session, ExecutionSession.EndReason reason);

    /** Incoming world direction; zero by default. */
    default Vec3 incomingDirection() { return Vec3.ZERO; }

    /** Whether this activity occupies the caster. */
    default boolean occupiesCaster() { return false; }

    /** A shared activity claim on the executor, or the caster without one, when the caster is occupied. */
    default List<ExecutionClaim> claims(ExecutionSession<P> session) {
        // A driver that does not occupy the caster claims nothing.
        if (!occupiesCaster()) return List.of();
        // The executor is preferred; the caster is used only when the context has no executor.
        LivingEntity actor = session.context().executor();
        return List.of(new ExecutionClaim(actor == null ? session.caster() : actor,
                ExecutionClaim.ACTIVITY, false));
    }
}
