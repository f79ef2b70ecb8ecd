// Stand-in for Sophisticated Backpacks ...backpack.wrapper.BackpackWrapper: a backpack stack's own 27 slots.
package net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class BackpackWrapper {
    private static final Map<ItemStack, BackpackWrapper> WRAPPERS = Collections.synchronizedMap(new IdentityHashMap<>());
    private final ItemStack[] slots = new ItemStack[27];
    private final IItemHandler handler = new IItemHandler() {
        @Override public int getSlots() { return slots.length; }

        @Override public ItemStack getStackInSlot(int slot) { return slots[slot]; }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            ItemStack stack = slots[slot];
            int n = Math.min(amount, stack.getCount());
            ItemStack out = stack.copyWithCount(n);
            if (!simulate) stack.shrink(n);
            return out;
        }
    };

    private BackpackWrapper() {
        java.util.Arrays.fill(slots, ItemStack.EMPTY);
    }

    /**
     * Wrappers are keyed by the stack object's identity, so a copy of the stack gets a fresh set
     * of 27 empty slots rather than the same contents.
     */
    public static BackpackWrapper fromStack(ItemStack stack) { return WRAPPERS.computeIfAbsent(stack, s -> new BackpackWrapper()); }

    public IItemHandler getInventoryHandler() { return handler; }

    /** Puts a stack into a slot of this backpack. */
    public void setStackInSlot(int slot, ItemStack stack) { slots[slot] = stack; }
}
