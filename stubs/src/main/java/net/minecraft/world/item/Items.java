// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.Items: the vanilla items the mods and tests use.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Holds only eight items, unlike Minecraft's full set.
 */
public final class Items {
    public static final Item AIR = block("air", Blocks.AIR);
    public static final Item REDSTONE = register("redstone", new Item(new Item.Properties()));
    public static final Item FIREWORK_STAR = register("firework_star", new Item(new Item.Properties()));
    public static final Item STONE = block("stone", Blocks.STONE);
    public static final Item OAK_PLANKS = block("oak_planks", Blocks.OAK_PLANKS);
    public static final Item REDSTONE_BLOCK = block("redstone_block", Blocks.REDSTONE_BLOCK);
    public static final Item SHORT_GRASS = block("short_grass", Blocks.SHORT_GRASS);
    public static final Item CHEST = block("chest", Blocks.CHEST);

    private Items() {}

    private static Item block(String id, Block block) {
        return register(id, new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String id, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(id), item);
    }
}
