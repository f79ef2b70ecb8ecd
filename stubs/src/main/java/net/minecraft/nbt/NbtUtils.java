// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.NbtUtils: a block state as {Name} (stand-in blocks carry no properties).
package net.minecraft.nbt;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class NbtUtils {
    private NbtUtils() {}

    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        return tag;
    }

    public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
        Block block = blocks.get(ResourceLocation.parse(tag.getString("Name")));
        // Always the block's default state, ignoring any Properties tag, which Minecraft applies.
        return block == null ? Blocks.AIR.defaultBlockState() : block.defaultBlockState();
    }
}
