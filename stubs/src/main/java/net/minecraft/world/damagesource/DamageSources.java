// Stand-in for Minecraft 1.21.1 net.minecraft.world.damagesource.DamageSources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public class DamageSources {
    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) {
        // Always "explosion"; Minecraft picks player explosion when both entities are given.
        return new DamageSource("explosion", direct, causing);
    }
}
