// Stand-in for Minecraft 1.21.1 net.minecraft.util.RandomSource.
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {
    private final Random random;

    private RandomSource(long seed) {
        this.random = new Random(seed);
    }

    public static RandomSource create(long seed) { return new RandomSource(seed); }

    public double nextDouble() { return random.nextDouble(); }

    public float nextFloat() { return random.nextFloat(); }

    public int nextInt(int bound) { return random.nextInt(bound); }
}
