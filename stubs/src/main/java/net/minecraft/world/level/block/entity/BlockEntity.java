// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.block.entity.BlockEntity: a block's saved data.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockPos pos;
    private final BlockState state;
    private CompoundTag data = new CompoundTag();

    public BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos;
        this.state = state;
    }

    public BlockPos getBlockPos() { return pos; }

    public BlockState getBlockState() { return state; }

    /** What this block entity holds (a chest's items, a sign's text...). */
    public CompoundTag getPersistentData() { return data; }

    public void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) { data = tag.copy(); }

    public CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) { return data.copy(); }

    /** Marks the chunk for saving; nothing to do in the stand-in, which saves on request. */
    public void setChanged() {}
}
