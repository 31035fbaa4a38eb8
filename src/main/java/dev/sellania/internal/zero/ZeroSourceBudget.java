/*
 * Tracks how much of a convergence allowance is left and grants claims against it. For
 * source-powered casts, each cost is scaled by the share of the spell cost that was actually paid.
 */
package dev.sellania.internal.zero;

import java.io.Serializable;

public final class ZeroSourceBudget implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int rawSpellCost, paidSource;
    private final boolean sourcePowered;
    private int remaining;

    private ZeroSourceBudget(
            int rawConvergenceCost, int rawSpellCost, int paidSource, boolean sourcePowered) {
        this.rawSpellCost = Math.max(0, rawSpellCost);
        this.paidSource = Math.max(0, paidSource);
        this.sourcePowered = sourcePowered;
        int raw = Math.max(0, rawConvergenceCost);
        this.remaining = sourcePowered ? scaled(Math.min(raw, this.rawSpellCost)) : raw;
    }

    public static ZeroSourceBudget manaPowered(int rawConvergenceCost) {
        return new ZeroSourceBudget(rawConvergenceCost, 0, 0, false);
    }

    public static ZeroSourceBudget sourcePowered(
            int rawConvergenceCost, int rawSpellCost, int paidSource) {
        return new ZeroSourceBudget(rawConvergenceCost, rawSpellCost, paidSource, true);
    }

    private int scaled(int rawCost) {
        if (rawSpellCost == 0) {
            return 0;
        }
        // Integer division floors the result. With a spell cost of 100 and 50 paid, a raw cost of
        // 40 scales to 20 and a raw cost of 3 scales to 1.
        return (int) Math.min(Integer.MAX_VALUE, (long) Math.max(0, rawCost) * paidSource / rawSpellCost);
    }

    public int claim(int occurrenceCost) {
        int raw = Math.max(0, occurrenceCost);
        int requested = sourcePowered ? scaled(raw) : raw;
        // Claims beyond what remains are cut short, so all grants together never exceed the
        // starting budget.
        int granted = Math.min(remaining, requested);
        remaining -= granted;
        return granted;
    }
}
