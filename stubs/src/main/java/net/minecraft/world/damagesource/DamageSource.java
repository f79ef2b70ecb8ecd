// Stand-in for Minecraft 1.21.1 net.minecraft.world.damagesource.DamageSource.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public record DamageSource(String type, @Nullable Entity getDirectEntity, @Nullable Entity getEntity) {}
