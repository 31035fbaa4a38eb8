/*
 * Caps volley split counts to what a projectile form's initial charge can afford, using a
 * per-thread stack of batches. begin pushes a batch for server-level resolvers, splits reads the
 * top batch, and finish pops it. Calls must nest and pair begin with finish for the same resolver.
 */
package dev.sellania.api.projectile;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import dev.sellania.api.glyph.ArsSpellAccess;
import dev.sellania.api.resource.ResourceCharge;
import dev.sellania.internal.billing.AddonUpfrontBilling;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;

/** Limits volley splits to what a projectile form's initial charge can afford. */
public final class VolleyBudget {
    /**
     * Counts are keyed by SpellStats identity through an IdentityHashMap, so equal but distinct
     * stats objects are budgeted separately.
     */
    private record Batch(SpellResolver resolver, Map<SpellStats, Integer> counts) {}
    private static final ThreadLocal<Deque<Batch>> BATCHES = ThreadLocal.withInitial(ArrayDeque::new);

    private VolleyBudget() {}

    public static void begin(SpellResolver resolver) {
        if (ArsSpellAccess.level(resolver.spellContext) instanceof ServerLevel) {
            BATCHES.get().push(new Batch(resolver, new IdentityHashMap<>()));
        }
    }

    public static int splits(SpellStats stats, int requested) {
        Deque<Batch> stack = BATCHES.get();
        // Outside any batch, such as on the client, the requested count passes through unchanged.
        if (stack.isEmpty()) return requested;
        Batch batch = stack.peek();
        SpellResolver resolver = batch.resolver();
        CarrierProfile profile = CarrierRegistry.of(resolver);
        // Unknown carriers and repeated profiles are never capped.
        if (profile == null || profile.repeated()) return requested;

        ProjectileForm form = stats.getAugments().stream()
                .filter(ProjectileForm.class::isInstance)
                .map(ProjectileForm.class::cast).findFirst().orElse(null);
        if (form == null) return requested;
        if (form instanceof AbstractSpellPart part
                && AddonUpfrontBilling.projectilePaid(
                        resolver.spellContext, part)) {
            return requested; // already paid upfront
        }
        // Computed once per stats object within the batch.
        return batch.counts().computeIfAbsent(stats, ignored -> {
            ResourceCharge charge = form.initialCharge(resolver.spellContext,
                    resolver.spell.getAugments(0, ArsSpellAccess.caster(resolver.spellContext)));
            // The original projectile is counted with the splits. For example, requested 4 asks
            // whether 5 are affordable; if only 3 are, 2 splits are allowed.
            return charge == null ? requested : charge.affordableCount(requested + 1) - 1;
        });
    }

    public static void finish(SpellResolver resolver) {
        Deque<Batch> stack = BATCHES.get();
        // Pops only when the top batch belongs to this resolver, and drops the thread-local once
        // the stack is empty.
        if (!stack.isEmpty() && stack.peek().resolver() == resolver) stack.pop();
        if (stack.isEmpty()) BATCHES.remove();
    }
}
