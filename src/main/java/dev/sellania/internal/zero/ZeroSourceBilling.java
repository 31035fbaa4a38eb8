/*
 * Holds back part of a spell's cost for its convergence effects and hands it out one occurrence at
 * a time. prepareSourceCast attaches an Allowance holding a ZeroSourceBudget to a tile cast's
 * context. claimInitialSource then finds the root context of a resolver chain and claims each
 * convergence's cost from that shared allowance. occurrenceCost prices both the total and each
 * claim, so the two always agree.
 */
package dev.sellania.internal.zero;

import com.github.ars_zero.common.glyph.convergence.EffectConvergence;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.IContextAttachment;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.TileCaster;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class ZeroSourceBilling {
    private static final ResourceLocation KEY =
            ResourceLocation.fromNamespaceAndPath("ars_conflux", "zero_convergence_source_budget");

    private ZeroSourceBilling() {}

    /**
     * Only tile casts that contain a convergence get a budget here. An existing attachment is
     * never replaced, so a second call keeps the first paid amount, and a negative paidSource
     * counts as zero.
     */
    public static void prepareSourceCast(SpellContext context, int paidSource) {
        if (context.getCaster() instanceof TileCaster
                && context.getAttachment(KEY) == null
                && context.getSpell().unsafeList().stream().anyMatch(EffectConvergence.class::isInstance)) {
            context.attachments.put(KEY, new Allowance(createBudget(context, Math.max(0, paidSource))));
        }
    }

    public static int claimInitialSource(SpellResolver resolver, EffectConvergence convergence) {
        SpellContext context = resolver.spellContext;
        List<AbstractSpellPart> parts = context.getSpell().unsafeList();
        // The resolver has already moved past the part being resolved, so the convergence must sit
        // one slot before the current index. If it does not, or the index is out of range, nothing
        // is granted.
        int index = context.getCurrentIndex() - 1;
        if (index < 0 || index >= parts.size() || parts.get(index) != convergence) {
            return 0;
        }
        SpellResolver root = resolver;
        Set<SpellResolver> visited = Collections.newSetFromMap(new IdentityHashMap<>());
        // Every resolver in a chain shares the root context's allowance. The identity set stops a
        // looping chain, and a loop grants nothing.
        while (root.previousResolver != null) {
            if (!visited.add(root)) {
                return 0;
            }
            root = root.previousResolver;
        }
        SpellContext rootContext = root.spellContext;
        Allowance allowance = (Allowance) rootContext.getAttachment(KEY);
        // Without a prepared allowance the budget is built as if nothing was paid. A tile cast
        // then scales every claim to zero, while any other cast gets the full convergence cost.
        if (allowance == null) {
            allowance = new Allowance(createBudget(rootContext, 0));
            rootContext.attachments.put(KEY, allowance);
        }
        return allowance.budget().claim(occurrenceCost(parts, index));
    }

    private static ZeroSourceBudget createBudget(SpellContext context, int paidSource) {
        List<AbstractSpellPart> parts = context.getSpell().unsafeList();
        long convergenceCost = 0L;
        for (int i = 0; i < parts.size(); i++) {
            if (parts.get(i) instanceof EffectConvergence) {
                convergenceCost += occurrenceCost(parts, i);
            }
        }
        // The sum is kept in a long and capped at Integer.MAX_VALUE, so many costly convergences
        // cannot wrap to a negative budget.
        int rawConvergenceCost = (int) Math.min(Integer.MAX_VALUE, convergenceCost);
        if (context.getCaster() instanceof TileCaster) {
            return ZeroSourceBudget.sourcePowered(
                    rawConvergenceCost, context.getSpell().getCost(), paidSource);
        }
        return ZeroSourceBudget.manaPowered(rawConvergenceCost);
    }

    private static int occurrenceCost(List<AbstractSpellPart> parts, int index) {
        AbstractSpellPart effect = parts.get(index);
        long cost = effect.getCastingCost();
        // Only augments directly after the effect count, since the loop stops at the first part
        // that is not an augment. For example, a cost of 10 followed by two augments adding 5 each
        // gives 20.
        for (int i = index + 1; i < parts.size() && parts.get(i) instanceof AbstractAugment augment; i++) {
            cost += augment.getCostForPart(effect);
        }
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0L, cost));
    }

    private record Allowance(ZeroSourceBudget budget) implements IContextAttachment {
        @Override
        public ResourceLocation id() {
            return KEY;
        }

    }
}
