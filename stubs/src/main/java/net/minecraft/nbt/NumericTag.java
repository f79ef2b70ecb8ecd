// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.NumericTag.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract int getAsInt();

    public abstract double getAsDouble();

    public abstract float getAsFloat();
}
