/* Stand-in for Minecraft's RandomSource: a game random number generator (backed by java.util.Random). */
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() { return create(new Random().nextLong()); }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override public double nextGaussian() { return random.nextGaussian(); }
        };
    }

    double nextGaussian();
}
