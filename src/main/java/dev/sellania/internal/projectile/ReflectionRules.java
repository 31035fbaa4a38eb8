/*
 * Holds stateless helpers for reflection: mirroring a velocity off a surface, checking that a
 * group of projectiles shares one carrier, and choosing who a reflected hit's damage is credited
 * to.
 */
package dev.sellania.internal.projectile;

import java.util.List;
import java.util.function.Function;

/** Pure vector, ownership, and flight-cohort rules for reflection. */
public final class ReflectionRules {
    private ReflectionRules() {}

    public record Velocity(double x, double y, double z) {}

    /** Reflects velocity across a surface normal; returns null for degenerate velocity or normal. */
    public static Velocity reflect(double x, double y, double z, double nx, double ny, double nz) {
        // Both lengths stay squared, so the 1.0E-7 and 1.0E-12 floors apply to squared speed and
        // squared normal length.
        double speed = x * x + y * y + z * z;
        double magnitude = nx * nx + ny * ny + nz * nz;
        if (!Double.isFinite(speed) || speed <= 1.0E-7
                || !Double.isFinite(magnitude) || magnitude <= 1.0E-12) return null;
        // Dividing by the squared normal length lets a non-unit normal work. For example, velocity
        // (1,-2,0) with normal (0,2,0) gives dot -1 and the result (1,2,0).
        double dot = (x * nx + y * ny + z * nz) / magnitude;
        return new Velocity(x - 2 * dot * nx, y - 2 * dot * ny, z - 2 * dot * nz);
    }

    /** Requires every member to share the hit entity's non-null carrier. */
    public static <T, K> boolean sameFlight(List<T> members, T hit, Function<T, K> carrier) {
        K expected = carrier.apply(hit);
        // Carriers are compared by identity. A null carrier on the hit fails every other member,
        // while a list that is empty or holds only the hit passes.
        return members.stream().allMatch(member ->
                member == hit || (expected != null && carrier.apply(member) == expected));
    }

    /** Rebinds only Caster/Executor-owned damage to the reflected owner. */
    public static <T> T damageOwner(T declared, T caster, T executor, T reflectedOwner) {
        return declared != null && reflectedOwner != null && (declared == caster || declared == executor)
                ? reflectedOwner : declared;
    }
}
