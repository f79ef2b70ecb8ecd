// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.ExplosionDamageCalculator (the stand-in's blasts hurt nobody).
package net.minecraft.world.level;

public class ExplosionDamageCalculator {
}
