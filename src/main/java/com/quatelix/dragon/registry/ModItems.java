/*
 * Registers one block, its block item and a creative tab in the redstonedragon namespace, using
 * three deferred registers. The item wraps the block's holder, and the tab's icon and contents
 * both read the item's holder. Each register must be attached to the mod event bus before these
 * holders resolve.
 */
package com.quatelix.dragon.registry;

import com.quatelix.dragon.block.RedstoneTreasureBlock;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("redstonedragon");
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("redstonedragon");
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "redstonedragon");

    /**
     * A strength of 0.5 makes the block quick to break. noOcclusion keeps it from hiding the faces
     * of neighbouring blocks.
     */
    public static final DeferredBlock<Block> REDSTONE_TREASURE_PILE = BLOCKS.register(
            "redstone_treasure_pile",
            () -> new RedstoneTreasureBlock(BlockBehaviour.Properties.of()
                    .strength(0.5f)
                    .noOcclusion()));
    /**
     * The item takes the same id as the block and places that block when used.
     */
    public static final DeferredItem<Item> REDSTONE_TREASURE_PILE_ITEM = ITEMS.registerSimpleBlockItem("redstone_treasure_pile", REDSTONE_TREASURE_PILE);

    /**
     * Lazy suppliers read the item holder, so the tab is only resolved when it is built and
     * displayed, after registration.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.redstonedragon.main"))
                    .icon(() -> new ItemStack(REDSTONE_TREASURE_PILE_ITEM.get()))
                    .displayItems((params, output) -> output.accept(REDSTONE_TREASURE_PILE_ITEM.get()))
                    .build());

    private ModItems() {}
}
