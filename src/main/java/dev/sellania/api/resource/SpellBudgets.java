/*
 * Estimates a spell's total cost per resource pool. It combines the native Ars mana cost with
 * every known trigger-paid glyph charge, merged by reservation key. Multi-phase spells are summed
 * phase by phase. An estimate is complete only if every glyph price is known. affordable checks
 * current balances, while possible checks capacity.
 */
package dev.sellania.api.resource;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

import dev.sellania.api.glyph.ArsSpellAccess;
import dev.sellania.internal.billing.VanillaTriggerBilling;
import dev.sellania.platform.ArsAccess;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Totals spell costs per resource pool across phases. */
public final class SpellBudgets {
    /**
     * Capacity is -1 when unknown, otherwise the smallest capacity seen for the key.
     */
    public record Pool(ResourceAccount account, long amount, long capacity) {}
    public record Estimate(boolean complete, List<Pool> pools) {
        /**
         * Copies the list so later changes to the source list don't alter the estimate.
         */
        public Estimate { pools = List.copyOf(pools); }
        /** True only when a complete estimate is affordable now. Incomplete estimates make this false. */
        public boolean affordable() { return complete && pools.stream().allMatch(pool -> ResourceTransactions.canSpend(pool.account(), pool.amount())); }
        /** Checks totals against pool capacity rather than the current balance; unknown capacity falls back to a spend check. */
        public boolean possible() { return complete && pools.stream().allMatch(pool -> pool.account().free() || pool.capacity() >= pool.amount() || pool.capacity() < 0 && ResourceTransactions.canSpend(pool.account(), pool.amount())); }
    }

    /**
     * Native cost comes from the deferred-billing original quote when one is pending, otherwise
     * from a fresh resolver's spent cost.
     */
    public static Estimate estimate(SpellContext context) {
        SpellResourceQuotes.Estimate charges = SpellResourceQuotes.estimate(context);
        LinkedHashMap<Object, Pool> totals = new LinkedHashMap<>();
        // Glyph charges whose account has the caster's mana key merge into this same pool total.
        ArsManaAccount ars = new ArsManaAccount(context.getCaster());
        int nativeCost = VanillaTriggerBilling.hasDeferred(context)
            ? VanillaTriggerBilling.originalQuote(context)
            : ArsAccess.spentCost(new SpellResolver(context));
        // A negative native cost counts as zero.
        add(totals, ars, Math.max(0, nativeCost));
        // Unknown charges add nothing here, but they already leave the estimate incomplete.
        for (SpellResourceQuotes.Entry entry : charges.entries()) if (entry.known()) add(totals, entry.charge().account(), entry.charge().amount());
        return new Estimate(charges.complete(), List.copyOf(totals.values()));
    }

    public static Estimate estimateSequence(List<SpellContext> phases) {
        boolean complete = true;
        LinkedHashMap<Object, Pool> totals = new LinkedHashMap<>();
        for (SpellContext context : phases) {
            // Phases with no spell parts are skipped entirely. Any incomplete phase makes the
            // whole sequence incomplete.
            if (ArsSpellAccess.parts(context.getSpell()).isEmpty()) continue;
            Estimate phase = estimate(context);
            complete &= phase.complete();
            for (Pool pool : phase.pools()) add(totals, pool.account(), pool.amount());
        }
        return new Estimate(complete, List.copyOf(totals.values()));
    }

    private static void add(Map<Object, Pool> totals, ResourceAccount account, long amount) {
        Object key = account.reservationKey();
        Pool old = totals.get(key);
        long capacity = account.capacity();
        // Keeps the smallest known capacity. Example: 100, then unknown -1, keeps 100, and a later
        // 80 lowers it to 80. An unknown earlier capacity is replaced by the new value.
        if (old != null && old.capacity() >= 0) capacity = capacity < 0 ? old.capacity() : Math.min(capacity, old.capacity());
        // Amounts accumulate per key, and the most recently added account represents the pool.
        totals.put(key, new Pool(account, amount + (old == null ? 0 : old.amount()), capacity));
    }
    private SpellBudgets() {}
}
