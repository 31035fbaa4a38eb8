/*
 * Routes spell damage through the Ars Nouveau pre and post damage events while keeping three
 * pieces of state: a weak map from spawned entities to their cast context, a thread-local current
 * cast scope, and a thread-local flag set while an event dispatch is running. bind stores a
 * context and passes school weights to SchoolDamage and a power profile to SpellPower. hurt
 * resolves weights, wraps the hit in ImpactTriggers and a SchoolDamage scope, then apply fires the
 * pre event, lands the possibly changed damage and fires the post event. unload and stop clear
 * this class together with SchoolDamage and SpellPower so the three stay in step.
 */
package dev.sellania.api.damage;

import com.hollingsworth.arsnouveau.api.event.SpellDamageEvent;

import dev.sellania.api.context.CastContext;
import dev.sellania.api.projectile.ImpactTriggers;
import dev.sellania.api.school.SchoolDamage;
import dev.sellania.api.school.SchoolWeights;
import dev.sellania.platform.DamageAccess;

import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Binds cast contexts and school weights to entities and routes their damage through Ars'
 * {@link SpellDamageEvent.Pre} and post events, guarding against nested dispatch.
 */
public final class NativeSpellDamage {
    /**
     * Weak keys let discarded entities drop out, but unload still removes entries explicitly when
     * a level goes away.
     */
    private static final Map<Entity, CastContext> CONTEXTS = new WeakHashMap<>();
    private static final ThreadLocal<CastContext> SCOPE = new ThreadLocal<>();
    /**
     * True only inside apply; a nested hurt on the same thread sees it and calls the original hit
     * directly, so a listener that deals damage cannot re-enter the event dispatch.
     */
    private static final ThreadLocal<Boolean> DISPATCHING = ThreadLocal.withInitial(() -> false);

    public static <T extends Entity> T bind(T entity, CastContext ctx) {
        return bind(entity, ctx, SchoolDamage.current());
    }

    /**
     * A null context unbinds the entity everywhere, but weights must still be non-null even when
     * unbinding.
     */
    public static <T extends Entity> T bind(T entity, CastContext ctx, SchoolWeights weights) {
        Objects.requireNonNull(entity, "entity");
        Objects.requireNonNull(weights, "schools");
        if (ctx == null) {
            CONTEXTS.remove(entity);
            SchoolDamage.unbind(entity);
        } else {
            CONTEXTS.put(entity, ctx);
            SchoolDamage.bind(entity, weights);
        }
        // The power profile follows the context: built from its caster, executor and damage owner
        // when present, removed when the context is null.
        SpellPower.bind(entity, ctx == null ? null : new SpellPower.Profile(ctx, weights));
        return entity;
    }

    public static CastContext context(Entity entity) {
        return CONTEXTS.get(entity);
    }

    public static CastContext currentScope() {
        return SCOPE.get();
    }

    public static <T> T during(CastContext ctx, Supplier<T> action) {
        // With no context the weights are EMPTY rather than the active school scope, so a null
        // scope also clears schools for the action.
        return during(ctx, ctx == null ? SchoolWeights.EMPTY : SchoolDamage.current(), action);
    }

    public static <T> T during(CastContext ctx, SchoolWeights weights, Supplier<T> action) {
        // The previous scope is saved and restored in finally so nested calls unwind correctly;
        // remove is used instead of storing null.
        CastContext previous = SCOPE.get();
        if (ctx == null) SCOPE.remove();
        else SCOPE.set(ctx);
        try {
            return SchoolDamage.during(weights, action);
        } finally {
            if (previous == null) SCOPE.remove();
            else SCOPE.set(previous);
        }
    }

    /** Resolves the schools from the source, then routes the hit through Ars' damage events. */
    public static boolean hurt(CastContext ctx, Entity target, DamageSource source, float amount, Hit original) {
        return hurt(ctx, SchoolDamage.resolve(source), target, source, amount, original);
    }

    public static boolean hurt(CastContext ctx, SchoolWeights weights, Entity target, DamageSource source,
                               float amount, Hit original) {
        return ImpactTriggers.damage(target, () -> SchoolDamage.during(weights, () ->
                apply(ctx, target, source, amount, original)));
    }

    private static boolean apply(CastContext ctx, Entity target, DamageSource source, float amount, Hit original) {
        // Client side, no context, or a dispatch already running on this thread: plain hit with no
        // events.
        if (ctx == null || target.level().isClientSide || DISPATCHING.get()) return original.hurt(source, amount);
        LivingEntity caster = ctx.caster();
        // A missing or dead caster, or a NaN, infinite or non-positive amount, also skips the
        // events.
        if (caster == null || !caster.isAlive() || !Float.isFinite(amount) || amount <= 0f) {
            return original.hurt(source, amount);
        }
        // The caster's bonus is added before the event and clamped at zero, e.g. amount 4 with
        // bonus -6 gives 0, which the check below turns into a false return without hitting.
        float pending = (float) Math.max(0D, amount + DamageAccess.bonus(caster));
        DISPATCHING.set(true);
        try {
            // The ARS_EVENT flag makes SpellPower.useArsEvent return true while listeners run.
            SpellDamageEvent.Pre pre = SpellPower.arsEvent(() -> DamageAccess.pre(source, caster, target, pending, ctx.ars()));
            // A cancelled event or a non-finite or non-positive result ends the hit with false and
            // no damage applied.
            if (pre.isCanceled() || !Float.isFinite(pre.damage) || pre.damage <= 0f) return false;
            // The HANDLED flag stops SpellPower.hurt from scaling this hit again; the source and
            // amount are the ones listeners left on the event.
            boolean hit = SpellPower.handled(() -> original.hurt(pre.damageSource, pre.damage));
            if (hit) {
                DamageAccess.post(pre.damageSource, caster, target, pre.damage, ctx.ars());
            }
            return hit;
        } finally {
            // Removing restores the initial false value.
            DISPATCHING.remove();
        }
    }

    public static void unload(Level world) {
        CONTEXTS.keySet().removeIf(entity -> entity.level() == world);
        SchoolDamage.unload(world);
        SpellPower.unload(world);
    }

    public static void stop() {
        CONTEXTS.clear();
        SCOPE.remove();
        DISPATCHING.remove();
        SchoolDamage.stop();
        SpellPower.stop();
    }

    /**
     * The underlying damage call that actually applies a hit; its result is passed back to
     * callers.
     */
    @FunctionalInterface
    public interface Hit { boolean hurt(DamageSource source, float amount); }

    private NativeSpellDamage() {}
}
