/*
 * Makes a Dragon Survival treasure block for redstone, handing the superclass a fixed integer, a
 * resource id and the caller's block properties.
 */
package com.quatelix.dragon.block;

import by.dragonsurvivalteam.dragonsurvival.common.blocks.TreasureBlock;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Dragon Survival treasure pile for redstone.
 */
public class RedstoneTreasureBlock extends TreasureBlock {
    public RedstoneTreasureBlock(BlockBehaviour.Properties props) {
        super(0xFF3333, props, "redstonedragon:redstone_treasure_pile");
    }
}
