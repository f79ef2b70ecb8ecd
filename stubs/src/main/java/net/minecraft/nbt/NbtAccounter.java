// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.NbtAccounter.
package net.minecraft.nbt;

/** Limits on reading binary NBT; the stand-in's only one sets none. */
public class NbtAccounter {
    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter();
    }
}
