// Stand-in for NeoForge 21.1 net.neoforged.neoforge.items.IItemHandler.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

/**
 * Only three of NeoForge's methods; insertion, slot limits and validity checks are absent.
 */
public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    ItemStack extractItem(int slot, int amount, boolean simulate);
}
