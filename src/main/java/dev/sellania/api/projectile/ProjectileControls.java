/*
 * Keeps per-carrier lease state for server-side spell projectiles so callers can hold a flight in
 * place, relaunch it, or fly it with no vertical motion. Every public entry first resolves the
 * entity to a Flight: a carrier plus, when a managed trajectory exists, its member entities. It
 * then looks up or creates the Control for that carrier, updates its MotionLease, and calls
 * applyGravity. applyGravity writes the carrier's gravity flag, mirrors held and suppressed bits
 * to the client, and drops the entry once no lease is active. The trajectory and native tick hooks
 * call beforeTick and afterTick every tick, so held flights keep facing where their anchor looks
 * and suppressed flights stay flat.
 */
package dev.sellania.api.projectile;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.sellania.internal.projectile.MotionControlData;
import dev.sellania.internal.projectile.MotionLease;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Coordinates temporary steering and gravity-suppression leases on spell
 * projectile carriers. The carrier's gravity state captured when the first
 * lease starts is restored once no lease is active anymore.
 */
public final class ProjectileControls {
    /**
     * Weak keys let an unreferenced carrier lose its control without an explicit close. Entries
     * are also removed by applyGravity once no lease is active, and by close.
     */
    private static final Map<EntityProjectileSpell, Control> CONTROLS = new WeakHashMap<>();

    /**
     * trajectory is null when the carrier flies on its own without a managed trajectory.
     */
    private record Flight(EntityProjectileSpell carrier, ArsTrajectory trajectory) {
        /**
         * With no trajectory the carrier is its own only member, so callers that update the
         * carrier directly and then loop over members touch it twice.
         */
        List<Entity> members() { return trajectory == null ? List.of(carrier) : trajectory.members(); }
    }

    private static final class Control {
        /**
         * anchor is the entity passed to the latest hold; beforeTick copies its view rotation onto
         * the flight. The weak reference keeps the control from holding that entity alive.
         */
        final MotionLease lease; WeakReference<Entity> anchor = new WeakReference<>(null);

        /**
         * A Control is only built when the map has no entry, so the gravity flag read here is the
         * carrier's state before any lease, and later leases never overwrite it.
         */
        Control(EntityProjectileSpell carrier) { this.lease = new MotionLease(carrier.isNoGravity()); }
    }

    private ProjectileControls() {}

    /**
     * Returns null whenever the flight must not be touched: on the client, for a removed entity,
     * when a trajectory's visual or carrier is removed or the carrier is in another level, or for
     * an entity that is neither in a trajectory nor a spell projectile.
     */
    private static Flight motion(Entity entity) {
        var trajectory = ArsTrajectory.forEntity(entity);
        if (entity.level().isClientSide || entity.isRemoved()) return null;
        if (trajectory != null) return !trajectory.visual().isRemoved() && !trajectory.carrier().isRemoved() && entity.level() == trajectory.carrier().level()
            ? new Flight(trajectory.carrier(), trajectory) : null;
        return entity instanceof EntityProjectileSpell carrier ? new Flight(carrier, null) : null;
    }

    /**
     * Rejects null and any NaN or infinite component, so no such vector reaches a position or
     * velocity.
     */
    private static boolean finite(Vec3 value) {
        return value != null && Double.isFinite(value.x) && Double.isFinite(value.y) && Double.isFinite(value.z);
    }

    /** Launches the flight with the same velocity on the carrier and every member. */
    public static boolean velocity(Entity entity, Vec3 velocity) {
        Flight motion = motion(entity);
        if (motion == null || !finite(velocity)) return false;
        // Only an existing control is consulted; setting a velocity never creates one.
        Control control = CONTROLS.get(motion.carrier());
        // applyGravity may remove the control from the map here, but the local reference is still
        // read on the next line.
        if (control != null) { control.lease.launch(); applyGravity(motion, control); }
        // While suppression is on, the vertical part is dropped: (0.4, 0.2, -0.1) is launched as
        // (0.4, 0, -0.1).
        if (control != null && control.lease.suppressed()) velocity = new Vec3(velocity.x, 0, velocity.z);
        motion.carrier().setDeltaMovement(velocity); motion.carrier().hasImpulse = true;
        for (Entity member : motion.members()) { member.setDeltaMovement(velocity); member.hasImpulse = true; }
        return true;
    }

    /** Moves the whole managed group to a finite position and holds it there for the owner. */
    public static boolean hold(Entity entity, Object owner, Vec3 position) {
        Flight motion = motion(entity);
        if (motion == null || owner == null || !finite(position)) return false;
        Control control = CONTROLS.computeIfAbsent(motion.carrier(), Control::new);
        // The hold gets a deadline two game ticks after now, so a holder must keep calling hold to
        // keep it.
        control.lease.hold(owner, entity.level().getGameTime() + 2L);
        control.anchor = new WeakReference<>(entity);
        // The offset is measured from the entity passed in, not from the carrier. The same offset
        // is added to every entity so the group keeps its shape: an entity at (10, 64, 10) held at
        // (12, 64, 10) shifts everything by (2, 0, 0).
        Vec3 delta = position.subtract(entity.position());
        // A lone carrier is moved by the member loop, so it is moved here only when a trajectory
        // supplies separate members; otherwise the offset would be applied twice.
        if (motion.trajectory() != null) motion.carrier().setPos(motion.carrier().position().add(delta));
        motion.carrier().setDeltaMovement(Vec3.ZERO);
        for (Entity member : motion.members()) { member.setPos(member.position().add(delta)); member.setDeltaMovement(Vec3.ZERO); member.hasImpulse = true; }
        applyGravity(motion, control); return true;
    }

    /** Releases the steering lease held by the owner. */
    public static void release(Entity entity, Object owner) {
        // If the carrier has no control, nothing happens and no entry is created; the owner is
        // handed to the lease to release its hold.
        Flight motion = motion(entity); Control control = motion == null ? null : CONTROLS.get(motion.carrier());
        if (control != null) { control.lease.release(owner); applyGravity(motion, control); }
    }

    /** Flattens the carrier and every member and lends them straight-flight weightlessness. */
    public static void suppressGravity(Entity entity) {
        Flight motion = motion(entity); if (motion == null) return;
        // Unlike restoreGravity, this creates the control if absent.
        Control control = CONTROLS.computeIfAbsent(motion.carrier(), Control::new);
        // The lease is updated first so applyGravity turns gravity off; flatten then clears the
        // vertical velocity already present.
        control.lease.suppress(true); applyGravity(motion, control); flatten(motion);
    }

    /** Releases only the straight-flight gravity lease. */
    public static void restoreGravity(Entity entity) {
        // Only suppression is turned off; a hold by any owner stays in force.
        Flight motion = motion(entity); Control control = motion == null ? null : CONTROLS.get(motion.carrier());
        if (control != null) { control.lease.suppress(false); applyGravity(motion, control); }
    }

    /**
     * The one place where lease state reaches the entity. Because an inactive lease drops the
     * control at the end, callers must not expect the entry to exist afterwards.
     */
    private static void applyGravity(Flight motion, Control control) {
        long now = motion.carrier().level().getGameTime();
        // The public isNoGravity field and setNoGravity both receive the same value.
        boolean value = control.lease.noGravity(now); motion.carrier().isNoGravity = value; motion.carrier().setNoGravity(value);
        if (motion.carrier() instanceof MotionControlData data) {
            // Bit 1: held, bit 2: gravity suppressed; mirrored to the client.
            int flags = (control.lease.held(now) ? 1 : 0) | (control.lease.suppressed() ? 2 : 0);
            data.conflux$motionFlags(flags);
        }
        if (!control.lease.active(now)) CONTROLS.remove(motion.carrier());
    }

    /**
     * Horizontal speed is kept and only the vertical part is zeroed; members are marked with
     * hasImpulse so their new velocity is sent to clients.
     */
    private static void flatten(Flight motion) {
        Vec3 velocity = motion.carrier().getDeltaMovement();
        motion.carrier().setDeltaMovement(velocity.x, 0, velocity.z);
        for (Entity member : motion.members()) {
            Vec3 moving = member.getDeltaMovement();
            member.setDeltaMovement(moving.x, 0, moving.z); member.hasImpulse = true;
        }
    }

    /** Applies the leases before the trajectory's tick; returns true while the flight is held. */
    static boolean beforeTick(ArsTrajectory trajectory) { return CONTROLS.containsKey(trajectory.carrier()) && beforeTick(new Flight(trajectory.carrier(), trajectory)); }

    /**
     * Gravity is re-applied every tick, so an expired hold is noticed and its control removed even
     * when no caller touches it. The method returns true only while a hold is active.
     */
    private static boolean beforeTick(Flight motion) {
        Control control = CONTROLS.get(motion.carrier()); if (control == null) return false;
        applyGravity(motion, control); if (control.lease.suppressed()) flatten(motion);
        if (!control.lease.held(motion.carrier().level().getGameTime())) return false;
        // If the anchor is gone or removed, the flight stays held but keeps its current rotation.
        Entity target = control.anchor.get();
        if (target != null && !target.isRemoved()) {
            motion.carrier().setYRot(target.getViewYRot(1F)); motion.carrier().setXRot(target.getViewXRot(1F));
            for (Entity member : motion.members()) { member.setYRot(target.getViewYRot(1F)); member.setXRot(target.getViewXRot(1F)); member.hasImpulse = true; }
        }
        return true;
    }

    /** Keeps a gravity-suppressed flight flat after the trajectory's tick. */
    static void afterTick(ArsTrajectory trajectory) { if (CONTROLS.containsKey(trajectory.carrier())) afterTick(new Flight(trajectory.carrier(), trajectory)); }

    /**
     * Flattening after the tick removes any vertical velocity the tick produced, so the next tick
     * starts level.
     */
    private static void afterTick(Flight motion) {
        Control control = CONTROLS.get(motion.carrier());
        if (control != null && control.lease.suppressed()) flatten(motion);
    }

    /** Pre-tick hook for a carrier without a managed trajectory; returns true while it is held. */
    public static boolean beforeNativeTick(EntityProjectileSpell carrier) {
        // The client has no control map; the two flags synced by the server decide what happens.
        // Bit 2 flattens the local velocity and bit 1 reports the flight as held.
        if (carrier.level().isClientSide) {
            int flags = ((MotionControlData) carrier).conflux$motionFlags();
            // The client is not authoritative, but it must not integrate frames
            // from a velocity vector that the server has already flattened.
            if ((flags & 2) != 0) flattenClient(carrier);
            return (flags & 1) != 0;
        }
        // On the server, a carrier with a managed trajectory is left to the trajectory hooks, so
        // it is never driven by both paths in one tick.
        return !carrier.level().isClientSide && CONTROLS.containsKey(carrier)
            && ArsTrajectory.managed(carrier) == null && beforeTick(new Flight(carrier, null));
    }

    /** Post-tick gravity flattening for a carrier without a managed trajectory. */
    public static void afterNativeTick(EntityProjectileSpell carrier) {
        if (carrier.level().isClientSide) {
            if ((((MotionControlData) carrier).conflux$motionFlags() & 2) != 0)
                flattenClient(carrier);
            return;
        }
        if (!carrier.level().isClientSide && CONTROLS.containsKey(carrier)
                && ArsTrajectory.managed(carrier) == null) afterTick(new Flight(carrier, null));
    }

    /**
     * Only the carrier itself is flattened on the client; members are not touched here.
     */
    private static void flattenClient(EntityProjectileSpell carrier) {
        Vec3 velocity = carrier.getDeltaMovement();
        carrier.setDeltaMovement(velocity.x, 0, velocity.z);
    }

    /**
     * Removes the control without calling applyGravity, so the carrier keeps the gravity flag last
     * written to it.
     */
    static void close(ArsTrajectory trajectory) { CONTROLS.remove(trajectory.carrier()); }
}
