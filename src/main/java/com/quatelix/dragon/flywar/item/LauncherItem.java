/*
 * Handheld item that, when used, asks FireHandler to launch a missile for the using player and
 * reports success or failure for the held stack.
 */
package com.quatelix.dragon.flywar.item;

import com.quatelix.dragon.flywar.combat.FireHandler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Handheld launcher: using it fires the selected missile on the server. */
public class LauncherItem extends Item {
    public LauncherItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // On the client the player is not a ServerPlayer, so use returns fail there. Whether a
        // missile fires is decided only by FireHandler.fireFromLauncher on the server side.
        if (player instanceof ServerPlayer sp && FireHandler.fireFromLauncher(sp)) {
            return InteractionResultHolder.success(stack);
        }
        return InteractionResultHolder.fail(stack);
    }
}
