/*
 * Runs one continued spell invocation through PREPARED, ACTIVE and then COMPLETED or CANCELLED,
 * handing per-tick work to an ExecutionDriver and hit handling to an ImpactContinuation. Account
 * and billing can only be set while PREPARED. start then charges the launch once, or leaves
 * charging to each activate when payments repeat, and starts the driver. tick checks owner
 * presence, age and permission before asking the driver to continue. Every entry point runs inside
 * a wrapped scope that restores the creation-time school weights, marks this session as current
 * and installs the live cast context, and finish tears everything down once.
 */
package dev.sellania.api.execution;

import dev.sellania.api.context.CastContext;
import dev.sellania.api.context.CastContexts;
import dev.sellania.api.context.TriggerGeometry;
import dev.sellania.api.projectile.ProjectileReflections;
import dev.sellania.api.resource.ResourceAccount;
import dev.sellania.api.school.SchoolDamage;
import dev.sellania.api.school.SchoolWeights;
import dev.sellania.internal.EntityTransfers;
import dev.sellania.internal.billing.AddonUpfrontBilling;
import dev.sellania.mixin.SpellContextAccess;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Lifecycle of one continued invocation, driven tick by tick by its driver.
 */
public final class ExecutionSession<P> {
    public enum State { PREPARED, ACTIVE, COMPLETED, CANCELLED }
    public enum EndReason { COMPLETED, EXPIRED, OWNER_GONE, DENIED, WORLD_UNLOADED, SPAWN_FAILED, SERVER_STOPPED, ERROR }

    private final UUID id = UUID.randomUUID();
    private ServerLevel world;
    /**
     * Fixed at construction. Age and owner presence are always measured against this level, even
     * after relocateProjectiles moves the current world elsewhere.
     */
    private final ServerLevel originWorld;
    private final Set<Entity> projectiles = new LinkedHashSet<>();
    /**
     * True only while startDriver runs, so captureProjectile tracks just the projectiles spawned
     * during driver.start.
     */
    private boolean capturingProjectiles;
    private final LivingEntity caster;
    private CastContext context;
    private final P parameters;
    private final int maxTicks;
    private final long started;
    private final ExecutionDriver<P> driver;
    private final ImpactContinuation continuation;
    private final BooleanSupplier permission;
    private final ExecutionScope scope;
    private TriggerPayment payment = TriggerPayment.FREE;
    private boolean repeatPayments;
    private List<ExecutionClaim> claims;
    private State state = State.PREPARED;

    public ExecutionSession(ServerLevel world, LivingEntity caster, P parameters, int maxTicks,
                            ExecutionDriver<P> driver, ImpactContinuation continuation,
                            BooleanSupplier permission, ExecutionScope scope) {
        this(world, CastContext.detached(caster, null, null), parameters,
                maxTicks, driver, continuation, permission, scope);
    }

    public ExecutionSession(ServerLevel world, CastContext context, P parameters, int maxTicks,
                            ExecutionDriver<P> driver, ImpactContinuation continuation,
                            BooleanSupplier permission, ExecutionScope scope) {
        this.world = Objects.requireNonNull(world);
        this.originWorld = world;
        this.context = Objects.requireNonNull(context);
        this.caster = Objects.requireNonNull(context.caster());
        this.parameters = parameters;
        // A zero or negative limit is raised to 1, so the session still gets the tick at age 0 and
        // expires at age 1.
        this.maxTicks = Math.max(1, maxTicks);
        this.driver = Objects.requireNonNull(driver);
        this.continuation = Objects.requireNonNull(continuation);
        this.permission = Objects.requireNonNull(permission);
        Objects.requireNonNull(scope);
        // Captured now so later ticks and impacts run under the same school weights as the
        // creating call, whatever is current when they run.
        SchoolWeights schools = SchoolDamage.current();
        // The wrapper nests school weights, then the session as current, then the context, then
        // the caller's scope. this.context is read each time the wrapper runs, so later account or
        // reflectDamageOwner changes take effect.
        this.scope = action -> SchoolDamage.during(schools, () -> {
            ExecutionSessions.scoped(this, () -> CastContexts.run(this.context, () -> scope.run(action)));
            return null;
        });
        this.started = world.getGameTime();
    }

    public UUID id() { return id; }
    public ServerLevel world() { return world; }
    public ServerLevel originWorld() { return originWorld; }
    /**
     * Both the current and the origin level count, so a relocated session still matches the level
     * it was created in.
     */
    public boolean usesWorld(ServerLevel level) { return world == level || originWorld == level; }

    /** Tracks a live projectile in the session's current world while the session is active. */
    public void trackProjectile(Entity entity) {
        // Projectiles in another level, already removed, or offered before start or after finish
        // are ignored.
        if (active() && entity.level() == world && !entity.isRemoved()) {
            projectiles.add(entity);
            ProjectileReflections.track(entity, this);
        }
    }
    /**
     * Returns a filtered snapshot; removed entities stay in the set until relocation or finish
     * clears them.
     */
    public List<Entity> projectiles() {
        return projectiles.stream().filter(entity -> !entity.isRemoved()).toList();
    }

    public void reflectDamageOwner(LivingEntity owner) {
        // Swaps the context for later scoped calls, since the scope wrapper reads this field on
        // each run.
        context = CastContexts.reflected(context, owner);
    }

    public void captureProjectile(Entity entity) {
        if (capturingProjectiles && entity instanceof Projectile) {
            trackProjectile(entity);
        }
    }

    public boolean relocateProjectiles(ServerLevel destination, Vec3 displacement) {
        if (!active()) return false;
        // The world switches before any transfer, so it stays switched even if a transfer fails
        // below.
        world = destination;
        // Keeps the Ars spell context's level in step with the session's new world.
        if (context.ars() != null) {
            ((SpellContextAccess) context.ars()).sellaNia$level(destination);
        }
        // Iterates a copy because removed entities are pruned from the set during the loop. If any
        // single transfer fails, every tracked projectile is discarded and the session ends as
        // SPAWN_FAILED.
        for (Entity entity : List.copyOf(projectiles)) {
            if (entity.isRemoved()) {
                projectiles.remove(entity);
            } else if (!EntityTransfers.projectile(entity, destination, entity.position().add(displacement))) {
                projectiles.forEach(Entity::discard);
                finish(EndReason.SPAWN_FAILED);
                return false;
            }
        }
        return true;
    }

    public LivingEntity caster() { return caster; }
    public CastContext context() { return context; }
    public ExecutionSession<P> account(ResourceAccount account) {
        if (state != State.PREPARED) throw new IllegalStateException("Account must be set before start");
        context = context.withAccount(account);
        return this;
    }
    public P parameters() { return parameters; }
    public State state() { return state; }
    public boolean active() { return state == State.ACTIVE; }
    public boolean occupiesCaster() { return driver.occupiesCaster(); }

    /** Computed once from the driver and cached for the session. */
    public List<ExecutionClaim> claims() {
        // driver.claims is asked once. List.copyOf snapshots the result, so later changes to the
        // driver's list are not seen.
        if (claims == null) claims = List.copyOf(driver.claims(this));
        return claims;
    }
    public int remainingTicks() {
        // Age comes from the origin world's clock. For example, maxTicks 100, started 1000, now
        // 1030 gives 70. Past the limit the result is clamped to 0.
        return (int) Math.max(0, Math.min(Integer.MAX_VALUE,
                maxTicks - (originWorld.getGameTime() - started)));
    }

    /** Sets how triggers are paid; only allowed before start. */
    public ExecutionSession<P> billing(TriggerPayment payment, boolean repeat) {
        if (state != State.PREPARED) throw new IllegalStateException("Billing must be set before start");
        this.payment = AddonUpfrontBilling.retain(Objects.requireNonNull(payment));
        this.repeatPayments = repeat;
        return this;
    }

    private boolean ownerPresent() {
        // Caster must be alive, present and still in the origin level. Because && binds tighter
        // than ||, the executor checks apply only when an executor exists.
        var executor = context.executor();
        return caster.isAlive() && !caster.isRemoved() && caster.level() == originWorld
                && (executor == null || executor.isAlive()
                && !executor.isRemoved() && executor.level() == originWorld);
    }
    /**
     * Runs inside the scope so the permission supplier sees this session and its context as
     * current.
     */
    public boolean permitted() { return scope.call(() -> ownerPresent() && permission.getAsBoolean()); }

    /** Runs a later trigger if still active and permitted, charging it when payments repeat. */
    public boolean activate(BooleanSupplier action) {
        // With repeated payments each activation is charged through payment.trigger. Otherwise the
        // action runs uncharged, because start already paid once for the launch.
        return scope.call(() -> active() && permitted()
                && (repeatPayments ? payment.trigger(action) : action.getAsBoolean()));
    }

    public boolean start() { return start(() -> true); }

    /**
     * Activates the session and starts the driver after the caller's handoff succeeds. Without repeated
     * payments the launch is charged once; a failed launch ends the session as SPAWN_FAILED.
     */
    boolean start(BooleanSupplier handoff) {
        return scope.call(() -> {
        // A second start, or a start after finish, returns false with no side effects.
        if (state != State.PREPARED) {
            return false;
        }
        if (!permitted()) {
            finish(EndReason.DENIED);
            return false;
        }
        // Set before launching so that trackProjectile accepts projectiles spawned by driver.start
        // and the active check inside launch passes.
        state = State.ACTIVE;
        try {
            // Short-circuits: a failed handoff never starts the driver, and a handoff that ended
            // the session also stops it.
            BooleanSupplier launch = () -> handoff.getAsBoolean() && active() && startDriver();
            boolean success = repeatPayments
                    ? launch.getAsBoolean()
                    : payment.trigger(launch);
            if (!success) finish(EndReason.SPAWN_FAILED);
            // Also requires the session to still be active, since the driver may finish it during
            // start.
            return success && active();
        } catch (RuntimeException | Error error) {
            // Ends the session as ERROR, then rethrows the original error to the caller.
            fail(error);
            throw error;
        }});
    }

    private boolean startDriver() {
        capturingProjectiles = true;
        try { return driver.start(this); }
        finally { capturingProjectiles = false; }
    }

    public void tick() {
        scope.run(() -> {
            if (!active()) return;
            if (!ownerPresent()) { finish(EndReason.OWNER_GONE); return; }
            long age = originWorld.getGameTime() - started;
            // With maxTicks 40, the tick at age 40 expires the session before the driver runs, so
            // the driver sees ages 0 to 39 at most.
            if (age >= maxTicks) { finish(EndReason.EXPIRED); return; }
            // Permission is checked only at ages 0, 20, 40 and so on, while owner presence is
            // checked every tick.
            if (age % 20 == 0 && !permitted()) { finish(EndReason.DENIED); return; }
            // A throwing driver ends the session before the error propagates.
            try {
                // The driver returns true when it has nothing more to do, which completes the
                // session normally.
                if (driver.tick(this)) finish(EndReason.COMPLETED);
            } catch (RuntimeException | Error error) {
                fail(error);
                throw error;
            }
        });
    }

    public void impact(HitResult hit) {
        if (!active() || !permitted()) return;
        // The continuation sees the hit as its target, the caster as executor and the driver's
        // incoming direction.
        var next = context.withTarget(hit).withExecutor(caster)
                .withIncomingDirection(driver.incomingDirection());
        // The derived context and its incoming direction are installed around
        // continuation.resolve, nested inside the session scope.
        scope.run(() -> CastContexts.run(next, () -> TriggerGeometry.scoped(
                next.incomingDirection(), () -> continuation.resolve(hit))));
    }

    /** Ends the session once, closing the driver, the continuation and projectile tracking. */
    public void finish(EndReason reason) {
        // Repeat calls after the first finish return at once, so cleanup happens only once.
        if (state == State.COMPLETED || state == State.CANCELLED) return;
        // The state is set before cleanup, so finish calls re-entered from driver.close return
        // early and active() is already false.
        state = reason == EndReason.COMPLETED ? State.COMPLETED : State.CANCELLED;
        scope.run(() -> {
            // Each cleanup step runs even if an earlier one throws.
            try { driver.close(this, reason); } finally {
                try { continuation.close(); } finally {
                    // Untracks every entity in the set, including removed ones, before clearing
                    // it.
                    for (Entity entity : projectiles) ProjectileReflections.untrack(entity, this);
                    projectiles.clear();
                }
            }
        });
    }

    private void fail(Throwable error) {
        try { finish(EndReason.ERROR); } catch (RuntimeException | Error cleanup) {
            // A cleanup failure is attached to the original error as suppressed, so the original
            // is the one that propagates.
            error.addSuppressed(cleanup);
        }
    }
}
