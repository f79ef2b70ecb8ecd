/*
 * Saves a box of world blocks to a compressed NBT file and reads such files back as block states
 * with positions relative to the box's lowest corner. save scans the box layer by layer and skips
 * air. For each block it stores the state, the offset and any block-entity data, then writes the
 * file under the first free name of the form author_n. load accepts only names that listNames
 * finds and rebuilds the same entries. All three share the blueprints folder under the game
 * directory, and both load and save consult listNames.
 */
package com.quatelix.dragon.ability;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.FMLPaths;

import org.jetbrains.annotations.Nullable;

/** Blueprint files: NBT files in the blueprints folder under the game directory. */
public final class BlueprintIO {
    private static final String EXTENSION = ".nbt";

    private BlueprintIO() {}

    /**
     * pos is an offset from the saved box's minimum corner, not a world position; nbt is null for
     * blocks with no block entity.
     */
    public record BlockInfo(BlockPos pos, BlockState state, @Nullable CompoundTag nbt) {}

    public record Blueprint(String name, List<BlockInfo> blocks) {
        /**
         * Files written by save hold no air entries, so for them this equals blocks().size(); a
         * box holding stone, a chest and planks gives 3.
         */
        public int nonAirBlocks() {
            int n = 0;
            for (BlockInfo b : blocks) if (!b.state().isAir()) n++;
            return n;
        }
    }

    public record SavedBlueprint(String name, BlockPos size) {}

    private static Path dir() {
        return FMLPaths.GAMEDIR.get().resolve("blueprints");
    }

    /** Names of the saved blueprints, sorted. */
    public static List<String> listNames() {
        // A missing folder, or a plain file in its place, gives an empty list rather than an
        // error.
        if (!Files.isDirectory(dir())) return List.of();
        // The stream holds an open directory handle, which try-with-resources closes.
        try (Stream<Path> files = Files.list(dir())) {
            return files.map(p -> p.getFileName().toString())
                    .filter(f -> f.endsWith(EXTENSION))
                    .map(f -> f.substring(0, f.length() - EXTENSION.length()))
                    .sorted()
                    .toList();
        } catch (IOException e) {
            // A listing failure looks the same to callers as an empty folder.
            return List.of();
        }
    }

    /** Reads a blueprint; throws for an unknown name or an unreadable file. */
    public static Blueprint load(ServerLevel level, String name) throws IOException {
        // Matching against the listed names means only an existing .nbt file directly in the
        // folder is opened; any other string ends in NoSuchFileException.
        if (!listNames().contains(name)) throw new NoSuchFileException(name);
        CompoundTag root = NbtIo.readCompressed(dir().resolve(name + EXTENSION), NbtAccounter.unlimitedHeap());
        List<BlockInfo> blocks = new ArrayList<>();
        ListTag list = root.getList("Blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag b = list.getCompound(i);
            CompoundTag state = b.getCompound("State");
            Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(state.getString("Name")));
            if (block == null) throw new IOException("Unknown block " + state.getString("Name") + " in blueprint " + name);
            // Each entry must hold a three-int Pos as save writes it; a shorter array throws
            // ArrayIndexOutOfBoundsException.
            int[] pos = b.getIntArray("Pos");
            blocks.add(new BlockInfo(new BlockPos(pos[0], pos[1], pos[2]), NbtUtils.readBlockState(BuiltInRegistries.BLOCK.asLookup(), state),
                    b.contains("Nbt", Tag.TAG_COMPOUND) ? b.getCompound("Nbt") : null));
        }
        return new Blueprint(name, blocks);
    }

    /** Copies every non-air block of the box a-b, lowest layer first, as a new blueprint named after its author. */
    public static SavedBlueprint save(ServerLevel level, BlockPos a, BlockPos b, String author) throws IOException {
        // Example: corners (3,65,6) and (2,64,5) give min (2,64,5) and size 2 x 2 x 2, since both
        // corners are inside the box.
        BlockPos min = new BlockPos(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()));
        BlockPos size = new BlockPos(Math.abs(a.getX() - b.getX()) + 1, Math.abs(a.getY() - b.getY()) + 1,
                Math.abs(a.getZ() - b.getZ()) + 1);
        ListTag blocks = new ListTag();
        // y is the outer loop, so entries go lowest layer first, then by z, then x; the stored Pos
        // values are these loop offsets.
        for (int y = 0; y < size.getY(); y++) {
            for (int z = 0; z < size.getZ(); z++) {
                for (int x = 0; x < size.getX(); x++) {
                    BlockPos at = min.offset(x, y, z);
                    BlockState state = level.getBlockState(at);
                    if (state.isAir()) continue;
                    CompoundTag entry = new CompoundTag();
                    entry.put("State", NbtUtils.writeBlockState(state));
                    entry.putIntArray("Pos", new int[] {x, y, z});
                    BlockEntity be = level.getBlockEntity(at);
                    // Nbt is written only when a block entity exists, which is why load yields
                    // null for the rest.
                    if (be != null) entry.put("Nbt", be.saveWithoutMetadata(level.registryAccess()));
                    blocks.add(entry);
                }
            }
        }
        CompoundTag root = new CompoundTag();
        root.putString("Author", author);
        root.putIntArray("Size", new int[] {size.getX(), size.getY(), size.getZ()});
        root.put("Blocks", blocks);

        // Creating the folder first lets a first save succeed; if a plain file sits at that path
        // this throws and nothing is written.
        Files.createDirectories(dir());
        List<String> taken = listNames();
        // Takes the lowest unused number: with Rec_1 and Rec_3 present the new name is Rec_2.
        int n = 1;
        while (taken.contains(author + "_" + n)) n++;
        String name = author + "_" + n;
        NbtIo.writeCompressed(root, dir().resolve(name + EXTENSION));
        return new SavedBlueprint(name, size);
    }
}
