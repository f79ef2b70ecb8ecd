// Stand-in for Minecraft 1.21.1 net.minecraft.core.HolderLookup (only the Provider handed to NBT code).
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
        Provider EMPTY = new Provider() {};
    }
}
