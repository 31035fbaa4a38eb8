/*
 * Attaches school weights to spell damage and rescales that damage. Weights come from two places:
 * a thread-local scope set around a call with during, and per-entity bindings used when a damage
 * source's direct entity has one. apply reads the scope first and otherwise resolves from the
 * source. It multiplies damage by caster power and, when configured, by per-school target rules.
 * unload drops one level's bindings, and stop clears bindings, the calling thread's scope and the
 * school data.
 */
package dev.sellania.api.school;

import com.hollingsworth.arsnouveau.api.event.SpellDamageEvent;

import dev.sellania.api.damage.SpellPower;
import dev.sellania.config.ConfluxConfig;
import dev.sellania.internal.school.SchoolData;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public final class SchoolDamage {
    /**
     * Keys are held weakly, so an entity that becomes otherwise unreachable loses its binding
     * without an explicit unbind.
     */
    private static final Map<Entity, SchoolWeights> PAYLOADS = new WeakHashMap<>();
    private static final ThreadLocal<SchoolWeights> SCOPE = new ThreadLocal<>();

    /** True while the current thread is inside an active school damage bracket. */
    public static boolean hasScope() {
        return SCOPE.get() != null;
    }

    /** Current thread-local payload; empty outside an active damage bracket. */
    public static SchoolWeights current() {
        SchoolWeights current = SCOPE.get();
        return current == null ? SchoolWeights.EMPTY : current;
    }

    /** Runs the action with the given payload, restoring the previous payload even when the action throws. */
    public static <T> T during(SchoolWeights weights, Supplier<T> action) {
        Objects.requireNonNull(weights);
        SchoolWeights previous = SCOPE.get();
        SCOPE.set(weights);
        try {
            return action.get();
        } finally {
            // Removing rather than storing null clears this thread's entry, so hasScope returns
            // false after the outermost bracket; nested brackets restore the outer payload
            // instead.
            if (previous == null) {
                SCOPE.remove();
            } else {
                SCOPE.set(previous);
            }
        }
    }

    /** Persistent binding: damage dealt with this entity as the direct source resolves to these weights. */
    public static void bind(Entity entity, SchoolWeights weights) {
        PAYLOADS.put(Objects.requireNonNull(entity), Objects.requireNonNull(weights));
    }

    public static void unbind(Entity entity) {
        PAYLOADS.remove(entity);
    }

    /** Payload bound to the entity, or empty if none. */
    public static SchoolWeights profile(Entity entity) {
        return PAYLOADS.getOrDefault(entity, SchoolWeights.EMPTY);
    }

    /** A bound direct entity supersedes the caller's dynamic scope. */
    public static SchoolWeights resolve(DamageSource source) {
        Entity direct = source == null ? null : source.getDirectEntity();
        // Here a binding on the direct entity beats the scope, but apply checks the scope before
        // calling this, so inside a during bracket the scope wins.
        return direct != null && PAYLOADS.containsKey(direct) ? PAYLOADS.get(direct) : current();
    }

    /**
     * Resolve a target multiplier. Rules are selected independently for each school; the first matching
     * rule applies, otherwise the school contributes a factor of 1.
     */
    public static double multiplier(SchoolWeights weights, Entity target) {
        return weights.multiplier(id -> {
            // Each school scans its own rule list in the order SchoolData gives it, and the first
            // match wins; the priority field is not consulted here. Example: shares {a:0.75,
            // b:0.25}, a matching rule 2.0 for a and none for b gives 0.75*2 + 0.25*1 = 1.75.
            for (SchoolDamageRule rule : SchoolData.current().rules().getOrDefault(id, List.of())) {
                if (rule.matches(target)) {
                    return rule.multiplier();
                }
            }
            return 1.0;
        });
    }

    /** Scales server-side spell damage by caster power and, if enabled, by school damage rules. */
    public static void apply(SpellDamageEvent.Pre event) {
        // Damage is left untouched when the event is canceled, has no target, runs client-side,
        // carries non-finite or non-positive damage, or SpellPower declines the source.
        if (event.isCanceled() || event.target == null || event.target.level().isClientSide
                || !Float.isFinite(event.damage) || event.damage <= 0.0F
                || !SpellPower.useArsEvent(event.damageSource)) {
            return;
        }
        SchoolWeights scoped = SCOPE.get();
        SchoolWeights weights = scoped == null ? resolve(event.damageSource) : scoped;
        double factor = SpellPower.multiplier(event.caster, weights);
        // A non-positive power factor zeroes the damage and skips the rule step, since no rule
        // multiplier could make it positive again.
        if (factor <= 0.0) {
            event.damage = 0.0F;
            return;
        }
        if (ConfluxConfig.schoolDamageRules()) {
            factor *= multiplier(weights, event.target);
        }
        // Capping at Float.MAX_VALUE keeps a huge product from casting to infinity. Example: 10
        // damage with power 1.5 and rules 1.75 gives 10*2.625 = 26.25.
        event.damage = (float) Math.min(Float.MAX_VALUE, event.damage * factor);
    }

    /** Remove payloads belonging to one level. */
    public static void unload(Level world) {
        // removeIf on the keySet view deletes the matching map entries themselves.
        PAYLOADS.keySet().removeIf(entity -> entity.level() == world);
    }

    public static void stop() {
        PAYLOADS.clear();
        SCOPE.remove();
        SchoolData.clear();
    }

    private SchoolDamage() {
    }
}
