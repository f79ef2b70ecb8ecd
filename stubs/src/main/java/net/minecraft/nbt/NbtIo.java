// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.NbtIo.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Binary NBT: a named root compound (id, UTF name, payload), gzip-compressed for files. */
public class NbtIo {
    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (OutputStream out = Files.newOutputStream(path)) {
            writeCompressed(tag, out);
        }
    }

    public static void writeCompressed(CompoundTag tag, OutputStream stream) throws IOException {
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(stream)));
        write(tag, out);
        out.flush();
        out.close();
    }

    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        try (InputStream in = Files.newInputStream(path)) {
            return readCompressed(in, accounter);
        }
    }

    public static CompoundTag readCompressed(InputStream stream, NbtAccounter accounter) throws IOException {
        return read(new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream))), accounter);
    }

    public static void write(CompoundTag tag, DataOutput output) throws IOException {
        output.writeByte(tag.getId());
        output.writeUTF("");
        tag.write(output);
    }

    public static CompoundTag read(DataInput input) throws IOException {
        return read(input, NbtAccounter.unlimitedHeap());
    }

    public static CompoundTag read(DataInput input, NbtAccounter accounter) throws IOException {
        byte id = input.readByte();
        if (id != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
        input.readUTF();
        return (CompoundTag) readPayload(id, input, accounter);
    }

    private static Tag readPayload(byte id, DataInput in, NbtAccounter acc) throws IOException {
        switch (id) {
            case Tag.TAG_BYTE: acc.accountBytes(9); return ByteTag.valueOf(in.readByte());
            case Tag.TAG_INT: acc.accountBytes(12); return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG: acc.accountBytes(16); return LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT: acc.accountBytes(12); return FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE: acc.accountBytes(16); return DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_STRING: {
                acc.accountBytes(36);
                String s = in.readUTF();
                acc.accountBytes(2L * s.length());
                return StringTag.valueOf(s);
            }
            case Tag.TAG_INT_ARRAY: {
                acc.accountBytes(24);
                int n = in.readInt();
                acc.accountBytes(4L * n);
                int[] data = new int[n];
                for (int i = 0; i < n; i++) data[i] = in.readInt();
                return new IntArrayTag(data);
            }
            case Tag.TAG_LIST: {
                acc.pushDepth();
                acc.accountBytes(37);
                byte type = in.readByte();
                int n = in.readInt();
                if (type == 0 && n > 0) throw new IOException("Missing type on ListTag");
                acc.accountBytes(4L * n);
                List<Tag> list = new ArrayList<>(Math.min(n, 1024));
                for (int i = 0; i < n; i++) list.add(readPayload(type, in, acc));
                acc.popDepth();
                return new ListTag(list, n == 0 ? (byte) 0 : type);
            }
            case Tag.TAG_COMPOUND: {
                acc.pushDepth();
                acc.accountBytes(48);
                Map<String, Tag> map = new HashMap<>();
                byte type;
                while ((type = in.readByte()) != Tag.TAG_END) {
                    String key = in.readUTF();
                    acc.accountBytes(28 + 2L * key.length());
                    if (map.put(key, readPayload(type, in, acc)) == null) acc.accountBytes(36);
                }
                acc.popDepth();
                return new CompoundTag(map);
            }
            default:
                throw new IOException("Unsupported NBT tag type " + id);
        }
    }
}
