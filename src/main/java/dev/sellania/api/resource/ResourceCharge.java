/*
 * A single debit against an account, holding the quoted amount and the raw amount it came from.
 * trigger and affordableCount delegate to ResourceTransactions.
 */
package dev.sellania.api.resource;

import java.util.Objects;
import java.util.function.BooleanSupplier;

/** One glyph-triggered debit. */
public record ResourceCharge(ResourceAccount account, int amount, int originalAmount) {
    public ResourceCharge(ResourceAccount account, int rawAmount) {
        // Quotes the raw amount through the account, keeping the raw amount as originalAmount. For
        // example, raw 10 at a 30 percent discount stores amount 7. The account is null-checked
        // first because it is dereferenced here.
        this(account, Objects.requireNonNull(account).quoteCost(rawAmount), rawAmount);
    }

    public ResourceCharge { Objects.requireNonNull(account); if (originalAmount < 0) throw new IllegalArgumentException("Negative original resource charge"); if (amount < 0) throw new IllegalArgumentException("Negative resource charge"); }
    /**
     * Skips quoting, so amount and originalAmount are equal.
     */
    public static ResourceCharge exact(ResourceAccount account, int amount) { return new ResourceCharge(account, amount, amount); }
    public boolean trigger(BooleanSupplier action) { return ResourceTransactions.trigger(this, action); }
    public int affordableCount(int requestedTriggers) { return ResourceTransactions.affordableCount(this, requestedTriggers); }
}
