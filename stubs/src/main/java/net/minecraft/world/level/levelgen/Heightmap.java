// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.levelgen.Heightmap.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    /**
     * Only three of Minecraft's six types are here; the worldgen and ocean-floor ones are absent.
     */
    public enum Types { MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES, WORLD_SURFACE }
}
