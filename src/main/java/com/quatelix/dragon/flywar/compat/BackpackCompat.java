/*
 * Counts, removes and copies a player's items across the main inventory, the offhand and the
 * inventories of backpack items in the main inventory, where the backpack classes are reached only
 * through reflection. init looks up the classes and methods once and caches whether they were
 * found. handlers then builds a fresh list of backpack item handlers on every call. count,
 * consumeUpTo and snapshot all walk the main inventory first, then the offhand, then each
 * backpack, so removals drain the player's own slots before any backpack.
 */
package com.quatelix.dragon.flywar.compat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Reflective Sophisticated Backpacks support without a hard dependency.
 * Counting, consuming and snapshots also cover the inventories of backpacks in the player's main
 * inventory, detected by the item's class name.
 */
public final class BackpackCompat {
    private static final String BACKPACK_ITEM = "net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem";
    private static final String WRAPPER = "net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper";

    private static boolean initialized;
    private static boolean available;
    private static Method fromStack;
    private static Method getInventoryHandler;

    private BackpackCompat() {
    }

    private static void init() {
        if (initialized) {
            return;
        }
        // Set before the lookups, so a failed lookup is not retried on later calls and the class
        // stays unavailable for the rest of the run.
        initialized = true;
        try {
            Class<?> backpackItem = Class.forName(BACKPACK_ITEM);
            Class<?> wrapper = Class.forName(WRAPPER);
            fromStack = wrapper.getMethod("fromStack", ItemStack.class);
            getInventoryHandler = wrapper.getMethod("getInventoryHandler");
            available = backpackItem != null && fromStack != null && getInventoryHandler != null;
        } catch (Throwable ignored) {
            available = false;
        }
    }

    public static boolean isAvailable() {
        init();
        return available;
    }

    private static List<IItemHandler> handlers(Player player) {
        init();
        List<IItemHandler> result = new ArrayList<>();
        if (!available) {
            return result;
        }
        // Only main-inventory slots are scanned for backpacks; a backpack held in the offhand is
        // not opened.
        for (ItemStack stack : player.getInventory().items) {
            // Matches the exact runtime class name, so an item whose class merely extends the
            // backpack class is not treated as a backpack.
            if (stack.isEmpty() || !BACKPACK_ITEM.equals(stack.getItem().getClass().getName())) {
                continue;
            }
            try {
                // fromStack is static, hence the null receiver.
                Object wrapper = fromStack.invoke(null, stack);
                if (wrapper == null) {
                    continue;
                }
                Object handler = getInventoryHandler.invoke(wrapper);
                if (handler instanceof IItemHandler itemHandler) {
                    result.add(itemHandler);
                }
            } catch (Throwable ignored) {
            }
        }
        return result;
    }

    public static int count(Player player, Predicate<ItemStack> predicate) {
        int total = 0;
        for (ItemStack stack : player.getInventory().items) {
            if (!stack.isEmpty() && predicate.test(stack)) {
                total += stack.getCount();
            }
        }
        // The offhand stack goes to the predicate even when empty; an empty stack adds a count of
        // zero.
        if (predicate.test(player.getOffhandItem())) {
            total += player.getOffhandItem().getCount();
        }
        for (IItemHandler handler : handlers(player)) {
            for (int slot = 0; slot < handler.getSlots(); slot++) {
                ItemStack stack = handler.getStackInSlot(slot);
                if (!stack.isEmpty() && predicate.test(stack)) {
                    total += stack.getCount();
                }
            }
        }
        return total;
    }

    public static boolean consume(Player player, Predicate<ItemStack> predicate, int amount) {
        // Partial removals are not undone: with 3 matching items and amount 5, the 3 are still
        // removed and this returns false.
        return consumeUpTo(player, predicate, amount) >= amount;
    }

    /** Consumes up to {@code amount} matching items and returns how many were consumed. */
    public static int consumeUpTo(Player player, Predicate<ItemStack> predicate, int amount) {
        if (amount <= 0) {
            return 0;
        }
        // amount is decremented as items are taken, so the original request is kept to compute the
        // result. Example: amount 10, main stacks of 4 and 3, offhand of 5: takes 4, then 3, then
        // 3 from the offhand and returns 10.
        int requested = amount;
        for (ItemStack stack : player.getInventory().items) {
            if (!stack.isEmpty() && predicate.test(stack)) {
                int take = Math.min(amount, stack.getCount());
                stack.shrink(take);
                amount -= take;
                if (amount <= 0) {
                    return requested;
                }
            }
        }
        ItemStack offhand = player.getOffhandItem();
        if (!offhand.isEmpty() && predicate.test(offhand)) {
            int take = Math.min(amount, offhand.getCount());
            offhand.shrink(take);
            amount -= take;
            if (amount <= 0) {
                return requested;
            }
        }
        for (IItemHandler handler : handlers(player)) {
            // The amount check stops the scan once the request is met, so no further slots are
            // touched.
            for (int slot = 0; slot < handler.getSlots() && amount > 0; slot++) {
                ItemStack stack = handler.getStackInSlot(slot);
                if (!stack.isEmpty() && predicate.test(stack)) {
                    // Not a simulation, so the items really leave the backpack; the handler may
                    // return fewer than asked, and only what came back is subtracted.
                    ItemStack extracted = handler.extractItem(slot, amount, false);
                    amount -= extracted.getCount();
                }
            }
        }
        return requested - amount;
    }

    /** Copies of all non-empty stacks in the main inventory, offhand and all backpack contents. */
    public static List<ItemStack> snapshot(Player player) {
        List<ItemStack> stacks = new ArrayList<>();
        for (ItemStack stack : player.getInventory().items) {
            if (!stack.isEmpty()) {
                // Copies are taken so that callers changing the returned stacks do not change the
                // live inventory.
                stacks.add(stack.copy());
            }
        }
        if (!player.getOffhandItem().isEmpty()) {
            stacks.add(player.getOffhandItem().copy());
        }
        for (IItemHandler handler : handlers(player)) {
            for (int slot = 0; slot < handler.getSlots(); slot++) {
                ItemStack stack = handler.getStackInSlot(slot);
                if (!stack.isEmpty()) {
                    stacks.add(stack.copy());
                }
            }
        }
        return stacks;
    }
}
