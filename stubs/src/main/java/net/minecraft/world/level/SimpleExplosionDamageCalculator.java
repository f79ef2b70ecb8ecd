// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.SimpleExplosionDamageCalculator (the stand-in's blasts hurt nobody).
package net.minecraft.world.level;

import java.util.Optional;

public class SimpleExplosionDamageCalculator extends ExplosionDamageCalculator {
    public SimpleExplosionDamageCalculator(boolean explodesBlocks, boolean damagesEntities,
                                           Optional<Float> knockbackMultiplier, Optional<?> immuneBlocks) {
    }
}
