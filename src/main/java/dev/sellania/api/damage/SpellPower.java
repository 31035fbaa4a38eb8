/*
 * Scales spell damage by the caster's power attributes using profiles that carry the caster,
 * executor, damage owner and school weights. Profiles live in a weak map keyed by spawned entities
 * and in a thread-local current scope; two thread-local flags mark hits that are already scaled
 * (HANDLED) or are Ars' own event dispatch (ARS_EVENT). hurt picks a profile through
 * nativeProfile, multiplies the amount, and calls the original hit inside handled so nested calls
 * pass straight through. spawned and tick carry the scope onto entities created during a cast and
 * restore it while they tick.
 */
package dev.sellania.api.damage;

import dev.sellania.api.context.CastContext;
import dev.sellania.api.context.CastContexts;
import dev.sellania.api.school.SchoolDamage;
import dev.sellania.api.school.SchoolWeights;
import dev.sellania.config.ConfluxConfig;
import dev.sellania.platform.PowerAttributes;

import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Spell power profiles captured for casts and bound to the entities they spawn, used to scale
 * damage by the caster's general and school power.
 */
public final class SpellPower {
    /** The caster, executor and damage owner of a cast together with its school weights. */
    public record Profile(LivingEntity caster, SchoolWeights schools,
                          LivingEntity executor, LivingEntity damageOwner) {
        /**
         * Only the schools are required; caster, executor and damage owner may be null.
         */
        public Profile { Objects.requireNonNull(schools); }

        /** Profile where the caster also executes the cast and owns its damage. */
        public Profile(LivingEntity caster, SchoolWeights schools) {
            this(caster, schools, caster, caster);
        }

        public Profile(CastContext c, SchoolWeights schools) {
            this(c.caster(), schools, c.executor(), c.damageOwner());
        }

        public Profile withSchools(SchoolWeights next) { return new Profile(caster, next, executor, damageOwner); }

        /**
         * A null source, or one with no causing entity, counts as owned; otherwise the causing
         * entity must be one of the three roles, compared by identity.
         */
        boolean owns(DamageSource source) {
            Entity direct = source == null ? null : source.getEntity();
            return direct == null || direct == caster || direct == executor || direct == damageOwner;
        }
    }

    private static final Map<Entity, Profile> PAYLOADS = new WeakHashMap<>();
    private static final ThreadLocal<Profile> CURRENT = new ThreadLocal<>();
    /**
     * Null means unset; flag restores null by removing, so only TRUE is treated as set.
     */
    private static final ThreadLocal<Boolean> HANDLED = new ThreadLocal<>();
    private static final ThreadLocal<Boolean> ARS_EVENT = new ThreadLocal<>();

    /**
     * Nests the school's namespace and path under ars_conflux, e.g. minecraft:fire gives
     * ars_conflux:school_power/minecraft/fire; tryParse yields null if the result is not a valid
     * location.
     */
    public static ResourceLocation attributeId(ResourceLocation school) {
        return ResourceLocation.tryParse("ars_conflux:school_power/"
                + school.getNamespace() + "/" + school.getPath());
    }

    /** One plus the general and share-weighted school power bonuses, never below zero. */
    public static double multiplier(LivingEntity caster, SchoolWeights weights) {
        // General power plus each share times its school power, e.g. general 0.2 and fire share
        // 0.5 at fire power 0.4 gives 0.4, so 1.4; an additive of -1 or lower gives 0.
        double additive = PowerAttributes.general(caster);
        for (Map.Entry<ResourceLocation, Double> e : weights.shares().entrySet()) {
            additive += e.getValue() * PowerAttributes.school(caster, e.getKey());
        }
        return Math.max(0D, 1D + additive);
    }

    public static Profile current() { return CURRENT.get(); }

    public static Profile capture(LivingEntity caster) {
        // The current cast context is used only when it belongs to this caster; otherwise the
        // caster fills all three roles. Schools always come from the active SchoolDamage scope.
        CastContext cast = CastContexts.current();
        return cast != null && cast.caster() == caster
                ? new Profile(cast, SchoolDamage.current())
                : new Profile(caster, SchoolDamage.current());
    }

    public static void bind(Entity entity, Profile profile) {
        Objects.requireNonNull(entity);
        if (profile == null) PAYLOADS.remove(entity); else PAYLOADS.put(entity, profile);
    }

    public static Profile profile(Entity entity) { return PAYLOADS.get(entity); }

    public static <T> T during(CastContext cast, SchoolWeights schools, Supplier<T> action) {
        // A null cast clears the scope for the duration of the action.
        return scoped(cast == null ? null : new Profile(cast, schools), action);
    }

    public static <T> T scoped(Profile profile, Supplier<T> action) {
        // The previous profile is restored in finally so nested scopes unwind.
        Profile previous = CURRENT.get();
        if (profile == null) CURRENT.remove(); else CURRENT.set(profile);
        try { return action.get(); } finally {
            if (previous == null) CURRENT.remove(); else CURRENT.set(previous);
        }
    }

    private static Profile nativeProfile(DamageSource source) {
        // Profile bound to the direct entity, such as a projectile, if any.
        Profile direct = source == null ? null : PAYLOADS.get(source.getDirectEntity());
        Profile scope = CURRENT.get();
        // The thread scope wins when it owns the source or shares a caster with the direct
        // entity's profile; an active school scope then replaces its weights. Otherwise the direct
        // profile, possibly null, is used.
        if (scope != null && (scope.owns(source)
                || (direct != null && direct.caster() == scope.caster()))) {
            return SchoolDamage.hasScope() ? scope.withSchools(SchoolDamage.current()) : scope;
        }
        return direct;
    }

    /** Whether Ars' own damage event should handle the source: outside a handled hit, and forced or without a profile. */
    public static boolean useArsEvent(DamageSource source) {
        return !Boolean.TRUE.equals(HANDLED.get())
                && (Boolean.TRUE.equals(ARS_EVENT.get()) || nativeProfile(source) == null);
    }

    public static <T> T arsEvent(Supplier<T> action) { return flag(ARS_EVENT, action); }
    public static <T> T handled(Supplier<T> action) { return flag(HANDLED, action); }

    private static <T> T flag(ThreadLocal<Boolean> flag, Supplier<T> action) {
        // The earlier value is restored rather than cleared, so an inner call leaves the outer
        // flag intact.
        Boolean previous = flag.get();
        flag.set(true);
        try { return action.get(); } finally {
            if (previous == null) flag.remove(); else flag.set(previous);
        }
    }

    public static boolean hurt(Entity target, DamageSource source, float amount, NativeSpellDamage.Hit original) {
        // Already-scaled hits, client side, and NaN, infinite or non-positive amounts pass through
        // unchanged.
        if (Boolean.TRUE.equals(HANDLED.get()) || target.level().isClientSide
                || !Float.isFinite(amount) || amount <= 0f) {
            return original.hurt(source, amount);
        }
        Profile profile = nativeProfile(source);
        // Without a profile or a living caster, the hit lands unscaled.
        if (profile == null || profile.caster() == null || !profile.caster().isAlive()) {
            return original.hurt(source, amount);
        }
        double multiplier = multiplier(profile.caster(), profile.schools());
        // A non-positive power multiplier cancels the hit.
        if (multiplier <= 0D) return false;
        // School rules apply after the cancel check, so a zero school multiplier reaches the
        // result check below and returns false.
        if (ConfluxConfig.schoolDamageRules()) multiplier *= SchoolDamage.multiplier(profile.schools(), target);
        // Clamped so the cast to float never overflows to infinity, e.g. 10 times 1.4 gives 14.
        float result = (float) Math.min(Float.MAX_VALUE, amount * multiplier);
        // A zero result returns false without calling the original hit.
        return result > 0f && handled(() -> original.hurt(source, result));
    }

    /** Non-living entities spawned inside a profile scope inherit that profile. */
    public static void spawned(Entity entity) {
        Profile scope = CURRENT.get();
        // Living entities and entities that already have a profile are skipped, so an explicit
        // bind wins over inheritance.
        if (scope != null && !(entity instanceof LivingEntity) && !PAYLOADS.containsKey(entity)) {
            bind(entity, scope.withSchools(SchoolDamage.hasScope()
                    ? SchoolDamage.current() : scope.schools()));
        }
    }

    public static void tick(Entity entity, Runnable action) {
        // Unbound entities tick without any scope; bound ones tick inside their school weights and
        // profile, so what they spawn or damage inherits both.
        Profile profile = PAYLOADS.get(entity);
        if (profile == null) {
            action.run();
            return;
        }
        SchoolDamage.during(profile.schools(), () -> scoped(profile, () -> {
            action.run();
            return null;
        }));
    }

    public static void unload(Level world) {
        PAYLOADS.keySet().removeIf(entity -> entity.level() == world);
    }

    public static void stop() {
        PAYLOADS.clear();
        CURRENT.remove();
        HANDLED.remove();
        ARS_EVENT.remove();
    }

    private SpellPower() {}
}
