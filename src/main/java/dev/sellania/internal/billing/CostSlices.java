package dev.sellania.internal.billing;

import java.math.BigInteger;

public final class CostSlices {
    private CostSlices() {
    }

    // Slice of total for one weight, computed from cumulative bounds so all slices add up to total exactly.
    public static int share(int total, long before, long weight, long sum) {
        if (sum <= 0 || weight <= 0 || total <= 0) {
            return 0;
        }
        if (before + weight <= Long.MAX_VALUE / total) {
            return (int) ((before + weight) * total / sum - before * total / sum);
        }
        BigInteger scale = BigInteger.valueOf(total);
        BigInteger divisor = BigInteger.valueOf(sum);
        return BigInteger.valueOf(before + weight).multiply(scale).divide(divisor)
                .subtract(BigInteger.valueOf(before).multiply(scale).divide(divisor)).intValueExact();
    }
}
