// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.IntTag.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private IntTag(int data) {
        super(TAG_INT, data);
    }

    public static IntTag valueOf(int data) {
        // Always a new instance; Minecraft returns cached ones for small values.
        return new IntTag(data);
    }
}
