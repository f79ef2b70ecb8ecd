// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.block.Block.
package net.minecraft.world.level.block;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class Block extends BlockBehaviour {
    public static final int UPDATE_ALL = 3;
    /** Block -> its block item, filled as block items are made. */
    public static final Map<Block, Item> BY_BLOCK = new IdentityHashMap<>();
    private final BlockState defaultState = new BlockState(this);

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public BlockState defaultBlockState() { return defaultState; }

    public Item asItem() { return BY_BLOCK.getOrDefault(this, Items.AIR); }

    public BlockBehaviour.Properties properties() { return properties; }

    /** The block entity this block keeps at a position, or null for a plain block. */
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }
}
