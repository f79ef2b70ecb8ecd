// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.decoration.ArmorStand.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    /**
     * Empty here; game armor stands can hold hand items.
     */
    @Override public ItemStack getMainHandItem() { return ItemStack.EMPTY; }

    @Override public ItemStack getOffhandItem() { return ItemStack.EMPTY; }
}
