// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.BlockItem.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        Block.BY_BLOCK.put(block, this);
    }

    public Block getBlock() { return block; }

    /**
     * Derives the id from the item's; Minecraft returns the block's own description id.
     */
    @Override
    public String getDescriptionId() { return "block" + super.getDescriptionId().substring("item".length()); }
}
