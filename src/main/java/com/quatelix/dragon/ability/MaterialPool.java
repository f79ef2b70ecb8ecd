/*
 * Counts and consumes one item type for one server player. It hands BackpackCompat a predicate
 * that matches stacks of that item, and BackpackCompat decides which of the player's containers
 * are searched and emptied.
 */
package com.quatelix.dragon.ability;

import com.quatelix.dragon.flywar.compat.BackpackCompat;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;

/** What a blueprint print draws on: the player's inventory, offhand and backpacks. */
public final class MaterialPool {
    private final ServerPlayer player;

    public MaterialPool(ServerPlayer player) {
        this.player = player;
    }

    public int count(Item item) {
        return BackpackCompat.count(player, stack -> stack.is(item));
    }

    public boolean consume(Item item, int amount) {
        return BackpackCompat.consume(player, stack -> stack.is(item), amount);
    }
}
