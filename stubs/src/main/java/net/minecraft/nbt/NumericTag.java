// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.NumericTag (here also the byte, float and double tags).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class NumericTag implements Tag {
    private final byte id;
    private final Number data;

    NumericTag(int id, Number data) {
        this.id = (byte) id;
        this.data = data;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        switch (id) {
            case TAG_BYTE -> output.writeByte(data.byteValue());
            case TAG_INT -> output.writeInt(data.intValue());
            case TAG_FLOAT -> output.writeFloat(data.floatValue());
            default -> output.writeDouble(data.doubleValue());
        }
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public NumericTag copy() {
        return this;
    }

    public int getAsInt() {
        return (int) Math.floor(data.doubleValue());
    }

    public double getAsDouble() {
        return data.doubleValue();
    }

    public float getAsFloat() {
        return data.floatValue();
    }

    @Override
    public boolean equals(Object o) {
        // NaN equals itself and 0.0 differs from -0.0 here, the reverse of the == compare in
        // Minecraft's float and double tags.
        return this == o || o instanceof NumericTag other && id == other.id && data.equals(other.data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }
}
