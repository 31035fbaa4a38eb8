/*
 * Bounces a server-side projectile off a surface normal and carries the whole flight along: the
 * carrier, every projectile of the owning execution session, their owners, damage contexts and the
 * carrier's resolver. reflect first sorts the projectile as unmanaged, rejected or reflectable,
 * checking liveness, level, session activity and whether the carrier's kind of flight may bounce.
 * It then steps every member along the new direction and reorients it. Sessions register
 * projectiles with track and untrack, and managed trajectories supply their own session otherwise.
 * damageOwner lets damage code credit the reflector while a reflected cast context is current.
 */
package dev.sellania.api.projectile;

import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.sellania.api.context.CastContext;
import dev.sellania.api.context.CastContexts;
import dev.sellania.api.damage.NativeSpellDamage;
import dev.sellania.api.execution.ExecutionSession;
import dev.sellania.internal.projectile.ReflectionRules;
import dev.sellania.internal.projectile.ReflectionStamp;
import dev.sellania.platform.ArsAccess;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

/** Reflects a managed projectile together with its whole carrier/member group. */
public final class ProjectileReflections {
    /**
     * UNMANAGED means this class did not claim the projectile; REJECTED means it is managed but
     * must not bounce.
     */
    public enum Result { UNMANAGED, REFLECTED, REJECTED }
    /**
     * Keys and session values are both weak, so tracking keeps neither the projectile nor a
     * finished session alive; a cleared reference reads as no session.
     */
    private static final Map<Entity, WeakReference<ExecutionSession<?>>> OWNERS = new WeakHashMap<>();
    // Whether a carrier class keeps the linear flight of EntityProjectileSpell.
    private static final ClassValue<Boolean> LINEAR = new ClassValue<>() {
        // A class counts as linear only when both movement methods are inherited unchanged from
        // EntityProjectileSpell. ClassValue caches the answer per class, and a missing method
        // yields false.
        @Override protected Boolean computeValue(Class<?> type) {
            try {
                return type.getMethod("tickNextPosition").getDeclaringClass() == EntityProjectileSpell.class
                    && type.getMethod("getNextHitPosition").getDeclaringClass() == EntityProjectileSpell.class;
            } catch (ReflectiveOperationException absent) {
                return false;
            }
        }
    };
    private ProjectileReflections() {}

    public static void track(Entity entity, ExecutionSession<?> session) {
        // A later track for the same entity replaces the earlier session.
        OWNERS.put(entity, new WeakReference<>(session));
    }

    public static void untrack(Entity entity, ExecutionSession<?> session) {
        var reference = OWNERS.get(entity);
        // Only the session currently registered may untrack, so a stale session cannot remove a
        // newer registration.
        if (reference != null && reference.get() == session) OWNERS.remove(entity);
    }

    /**
     * Maps a trajectory visual, a carrier proxy or a spell projectile to the carrier whose flight
     * and resolver are reflected; any other entity has no carrier.
     */
    private static EntityProjectileSpell carrier(Entity entity) {
        var trajectory = ArsTrajectory.forVisual(entity);
        return trajectory != null ? trajectory.carrier() : entity instanceof CarrierProxy proxy
            ? proxy.confluxTrajectory() : entity instanceof EntityProjectileSpell spell ? spell : null;
    }

    public static Result reflect(Projectile projectile, Vec3 normal, LivingEntity reflector) {
        var carrier = carrier(projectile);
        var ownerReference = OWNERS.get(projectile);
        var session = ownerReference == null ? null : ownerReference.get();
        var trajectory = carrier == null ? null : ArsTrajectory.managed(carrier);
        // A session tracked directly on the projectile wins over the trajectory's owning session.
        if (session == null && trajectory != null) session = trajectory.owningSession();
        // When the carrier itself is hit, the trajectory's visual stands in for it when checking
        // the session's member list.
        var subject = trajectory != null && projectile == carrier ? trajectory.visual() : projectile;
        if (session == null && trajectory == null && !(projectile instanceof CarrierProxy))
            return Result.UNMANAGED;
        // Only a live server-side flight in the reflector's level with an active session is reflected.
        if (projectile.level().isClientSide || projectile.isRemoved() || normal == null
            || (reflector != null && reflector.level() != projectile.level())
            || (session != null && !session.active())) return Result.REJECTED;

        var velocity = projectile.getDeltaMovement();
        var reflected = ReflectionRules.reflect(velocity.x, velocity.y, velocity.z, normal.x, normal.y, normal.z);
        // ReflectionRules returns null when the velocity cannot be bounced off this normal.
        if (reflected == null) return Result.REJECTED;
        if (carrier != null) {
            if (carrier instanceof ReflectableCarrier capability) {
                if (!capability.canReflect()) return Result.REJECTED;
            } else {
                var profile = CarrierRegistry.of(carrier);
                // Without the capability, only linear carriers may bounce, and not if their
                // profile is repeated; a carrier with no registered profile passes.
                if (!LINEAR.get(carrier.getClass()) || profile != null && profile.repeated()) return Result.REJECTED;
            }
        }
        // With no session the flight is just the subject; otherwise the subject must be among the
        // session's projectiles, share their carrier, and all of them must be in this level.
        var members = session == null ? List.<Entity>of(subject) : session.projectiles();
        if (!members.contains(subject) || !ReflectionRules.sameFlight(members, subject, ProjectileReflections::carrier)
            || members.stream().anyMatch(entity -> entity.level() != projectile.level())) return Result.REJECTED;

        // With no reflector, the current living owner is reused, so ownership and damage credit
        // are re-applied unchanged.
        var reflectorOwner = reflector != null ? reflector
            : projectile.getOwner() instanceof LivingEntity living ? living : null;
        var previousOwner = projectile.getOwner() instanceof LivingEntity living ? living : null;
        var outbound = new Vec3(reflected.x(), reflected.y(), reflected.z());
        // Every entity is pushed 0.3 blocks along the new direction: an outbound velocity of (0,
        // 0, 2) gives a step of (0, 0, 0.3), which moves it off the surface it hit.
        var step = outbound.normalize().scale(0.3D);
        SpellResolver nextResolver = null;
        // The next resolver is built before anything moves, from the carrier's context marked as
        // reflected for the new owner.
        if (carrier != null && reflectorOwner != null) {
            var resolver = ArsAccess.resolver(carrier);
            if (resolver != null) {
                var frame = CastContexts.reflected(CastContext.of(resolver.spellContext,
                    null, null), reflectorOwner);
                nextResolver = resolver.getNewResolver(frame.ars());
            }
        }
        // Damage dealt by the session is credited to the reflector from now on.
        if (session != null && reflectorOwner != null) session.reflectDamageOwner(reflectorOwner);
        for (var entity : members) {
            entity.setPos(entity.position().add(step));
            entity.setDeltaMovement(outbound);
            entity.hasImpulse = true;
            if (reflectorOwner != null && entity instanceof Projectile nativeProjectile)
                nativeProjectile.setOwner(reflectorOwner);
            var bound = NativeSpellDamage.context(entity);
            if (bound != null && reflectorOwner != null)
                NativeSpellDamage.bind(entity, CastContexts.reflected(bound, reflectorOwner));
            orient(entity, outbound);
        }
        if (carrier != null) {
            // A carrier that is not a member, such as one behind a visual, still gets the same
            // step so it stays with the group without being moved twice.
            if (!members.contains(carrier)) carrier.setPos(carrier.position().add(step));
            carrier.setDeltaMovement(outbound); carrier.hasImpulse = true;
            ArsAccess.reflected(carrier);
            if (carrier instanceof ReflectionStamp stamp)
                stamp.conflux$markReflection();
            if (reflectorOwner != null) carrier.setOwner(reflectorOwner);
            if (nextResolver != null) ArsAccess.resolver(carrier, nextResolver);
            // The custom carrier is told last, after owner and resolver have already changed.
            if (carrier instanceof ReflectableCarrier custom)
                custom.reflected(previousOwner, reflectorOwner);
            orient(carrier, outbound);
        }
        return Result.REFLECTED;
    }

    private static void orient(Entity entity, Vec3 velocity) {
        // Yaw comes from atan2(x, z) and pitch from atan2(y, horizontal distance): a velocity of
        // (1, 0, 1) gives yaw 45 and pitch 0.
        entity.setYRot((float) Math.toDegrees(Math.atan2(velocity.x, velocity.z)));
        entity.setXRot((float) Math.toDegrees(Math.atan2(velocity.y, velocity.horizontalDistance())));
    }

    /** Returns the damage owner, adjusted when the current cast context was reflected. */
    public static Entity damageOwner(Entity declared) {
        // Outside a reflected cast context the declared owner is returned unchanged.
        var frame = CastContexts.current();
        return frame == null || !CastContexts.isReflected(frame.ars()) ? declared
            : ReflectionRules.damageOwner(declared, frame.caster(), frame.executor(), frame.damageOwner());
    }
}
