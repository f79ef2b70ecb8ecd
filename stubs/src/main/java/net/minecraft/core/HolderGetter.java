// Stand-in for Minecraft 1.21.1 net.minecraft.core.HolderGetter: looks a registry's values up by id.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public interface HolderGetter<T> {
    /**
     * Gives the value or null here, while Minecraft looks up by resource key and returns an
     * Optional holder reference.
     */
    @Nullable T get(ResourceLocation id);
}
