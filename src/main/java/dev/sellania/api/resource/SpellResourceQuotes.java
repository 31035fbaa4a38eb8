/*
 * Lists each trigger-paid glyph in a spell with its quoted first charge, for SpellBudgets and
 * affordability checks. Unknown prices are kept as null charges, so completeness and affordability
 * can be judged separately.
 */
package dev.sellania.api.resource;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import dev.sellania.api.glyph.ArsSpellAccess;
import dev.sellania.api.glyph.TriggerPaidGlyph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** Enumerates the resource charges of trigger-paid glyphs in one spell. */
public final class SpellResourceQuotes {
    private SpellResourceQuotes() {}

    /** A null charge marks an unknown price, which makes the estimate incomplete. */
    public record Entry(ResourceLocation glyph, ResourceCharge charge) {
        public boolean known() { return charge != null; }
    }
    public record Estimate(List<Entry> entries) {
        public Estimate { entries = List.copyOf(entries); }
        public boolean complete() { return entries.stream().allMatch(Entry::known); }
        /** Complete and affordable under current reservations. */
        public boolean affordable() { return complete() && knownAffordable(); }
        /**
         * Sums the known charges on non-free accounts per reservation key and checks each total
         * against current reservations. Unknown charges are ignored.
         */
        public boolean knownAffordable() {
            record Total(ResourceAccount account, long amount) {}
            HashMap<Object, Total> totals = new HashMap<>();
            for (Entry entry : entries) if (entry.known() && !entry.charge().account().free()) {
                var charge = entry.charge(); var old = totals.get(charge.account().reservationKey());
                totals.put(charge.account().reservationKey(), new Total(charge.account(), (old == null ? 0L : old.amount()) + charge.amount()));
            }
            return totals.values().stream().allMatch(total -> ResourceTransactions.canSpend(total.account(), total.amount()));
        }
    }

    /** Quotes each trigger-paid glyph's first charge together with its adjacent augments. */
    public static Estimate estimate(SpellContext context) {
        List<AbstractSpellPart> parts = ArsSpellAccess.parts(context.getSpell());
        var result = new ArrayList<Entry>();
        for (int i = 0; i < parts.size(); i++) {
            AbstractSpellPart part = parts.get(i);
            if (part instanceof TriggerPaidGlyph paid) {
                var augments = new ArrayList<AbstractAugment>();
                // A paid glyph that is itself an augment walks back to the start of its run of
                // adjacent augments.
                int start = i; if (part instanceof AbstractAugment) while (start > 0 && parts.get(start - 1) instanceof AbstractAugment) start--;
                // Collects the rest of that augment run, excluding the glyph itself. Example: for
                // parts [effect, A1, P, A2] with P a paid augment, the augments are A1 and A2. A
                // non-augment paid glyph takes only the augments that follow it.
                for (int j = part instanceof AbstractAugment ? start : i + 1; j < parts.size() && parts.get(j) instanceof AbstractAugment; j++) if (parts.get(j) != part) augments.add((AbstractAugment) parts.get(j));
                // Only the first charge is quoted. A null result marks this entry unknown.
                result.add(new Entry(part.getRegistryName(), paid.firstCharge(context, List.copyOf(augments))));
            }
        }
        return new Estimate(result);
    }
}
