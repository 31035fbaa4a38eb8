/*
 * Anchors an execution either to a living entity, sampled fresh from its feet or eyes plus an
 * offset with its current view direction, or to a fixed point with a unit direction. beneficial
 * builds an anchor from a cast's target, accepting only allied living entities or hit blocks.
 * valid and present are checked before use and reject anchors whose entity left the world or died,
 * or whose sampled origin is not finite or sits in an unloaded chunk.
 */
package dev.sellania.api.execution;

import dev.sellania.api.context.CastContext;
import dev.sellania.api.targeting.Allies;

import java.util.Objects;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Anchor of an execution: a living entity with a basis and offset, or a fixed point and direction. */
public final class ExecutionAnchor {
    public enum Basis { FEET, EYES }
    public record Pose(Vec3 origin, Vec3 direction) {}

    /**
     * Null for fixed anchors; point and direction are null for entity anchors.
     */
    private final LivingEntity entity;
    private final Basis basis;
    private final Vec3 offset;
    private final Vec3 point;
    private final Vec3 direction;

    private ExecutionAnchor(LivingEntity entity, Basis basis, Vec3 offset, Vec3 point, Vec3 direction) {
        this.entity = entity;
        this.basis = basis;
        this.offset = offset;
        this.point = point;
        this.direction = direction;
    }

    /** Anchors to the entity's feet or eyes plus an offset. */
    public static ExecutionAnchor entity(LivingEntity entity, Basis basis, Vec3 localOffset) {
        Objects.requireNonNull(entity);
        Objects.requireNonNull(basis);
        requireFinite(localOffset);
        return new ExecutionAnchor(entity, basis, localOffset, null, null);
    }

    public static ExecutionAnchor position(Vec3 origin, Vec3 direction) {
        requireFinite(origin);
        requireFinite(direction);
        // Basis and offset are unused for fixed anchors; the direction is normalised here once.
        return new ExecutionAnchor(null, Basis.FEET, Vec3.ZERO, origin, unit(direction));
    }

    /** Anchors to an allied entity target, or to a hit block facing the incoming direction; null otherwise. */
    public static ExecutionAnchor beneficial(CastContext context, Basis basis, Vec3 localOffset) {
        // An entity target yields an anchor only for a living entity that passes mayExecute;
        // otherwise null.
        if (context.target() instanceof EntityHitResult hit) {
            return hit.getEntity() instanceof LivingEntity living && mayExecute(context, living)
                    ? entity(living, basis, localOffset) : null;
        }
        // The type check excludes miss results that are still BlockHitResult instances.
        if (context.target() instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
            Vec3 incoming = context.incomingDirection();
            // Fallback direction is the caster's view direction, or +Z when there is no caster.
            Vec3 fallback = context.caster() == null
                    ? new Vec3(0D, 0D, 1D) : viewDirection(context.caster());
            // The incoming direction is used only if finite and longer than 1e-5, so a zero vector
            // falls back.
            return position(hit.getLocation(), incoming != null && finite(incoming) && incoming.lengthSqr() > 1.0E-10
                    ? incoming : fallback);
        }
        return null;
    }

    public static boolean mayExecute(CastContext context, LivingEntity target) {
        // Requires a live, present, non-spectator target that Allies.areAllies accepts as an ally
        // of the caster.
        return target != null && target.isAlive() && !target.isRemoved() && !target.isSpectator()
                && Allies.areAllies(context.caster(), target);
    }

    public LivingEntity entity() { return entity; }
    public Basis basis() { return basis; }
    public Vec3 offset() { return offset; }

    public Pose sample() {
        // Fixed anchors return the stored point and direction every time.
        if (entity == null) return new Pose(point, direction);
        Vec3 base = switch (basis) {
            case FEET -> entity.position();
            case EYES -> entity.getEyePosition();
        };
        // The offset is added straight to the base position in world axes, without rotation; the
        // direction follows the entity's current view.
        return new Pose(base.add(offset), viewDirection(entity));
    }

    public static Vec3 viewDirection(Entity entity) {
        return unit(Objects.requireNonNull(entity).getViewVector(1F));
    }

    public boolean valid(ServerLevel world, CastContext context) {
        // Entity anchors fail if the entity changed level or is no longer an allowed target; fixed
        // anchors are only checked for a loaded chunk.
        if (entity != null && (entity.level() != world || !mayExecute(context, entity))) return false;
        Vec3 sampled = sample().origin();
        return finite(sampled) && world.hasChunkAt(BlockPos.containing(sampled));
    }

    /** Whether the anchor is still present and loaded, without checking alliance. */
    public boolean present(ServerLevel world) {
        if (entity != null && (entity.level() != world || !entity.isAlive()
                || entity.isRemoved() || entity.isSpectator())) return false;
        Vec3 sampled = sample().origin();
        return finite(sampled) && world.hasChunkAt(BlockPos.containing(sampled));
    }

    /** Whether the anchor is present and its entity, if any, passes the given permission. */
    public boolean valid(ServerLevel world, Predicate<LivingEntity> permission) {
        Objects.requireNonNull(permission);
        return present(world) && (entity == null || permission.test(entity));
    }

    private static boolean finite(Vec3 vector) {
        // Any NaN or infinite component makes lengthSqr non-finite.
        return vector != null && Double.isFinite(vector.lengthSqr());
    }

    private static void requireFinite(Vec3 vector) {
        if (!finite(vector)) throw new IllegalArgumentException("Anchor coordinates must be finite");
    }

    private static Vec3 unit(Vec3 vector) {
        // Non-finite or near-zero vectors become +Z, so callers always get a unit direction.
        return finite(vector) && vector.lengthSqr() > 1.0E-10 ? vector.normalize() : new Vec3(0D, 0D, 1D);
    }
}
