/*
 * One item class serves every missile type; each instance holds the MissileType it was built with
 * and returns it to callers. The tooltip is built from that type: two description lines keyed by
 * the type's id, then one line saying whether it can be fired at a lock.
 */
package com.quatelix.dragon.flywar.item;

import com.quatelix.dragon.flywar.entity.MissileType;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** All missile types share one item class; the type supplies the identity, stats and tooltip. */
public class MissileItem extends Item {

    private final MissileType type;

    public MissileItem(MissileType type, Properties properties) {
        super(properties);
        this.type = type;
    }

    public MissileType getMissileType() {
        return type;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Keys come from the id, e.g. AAM_IR reads tooltip.flywar.aam_missile.1 and .2, so the
        // language file needs both entries for each type.
        tooltip.add(Component.translatable("tooltip.flywar." + type.getId() + ".1").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.flywar." + type.getId() + ".2").withStyle(ChatFormatting.DARK_GRAY));
        // Exactly one of these two lines is added, so each tooltip always gets three lines; in the
        // table, AGM and ASHM take the fire_and_forget branch.
        if (type.isLockable())
            tooltip.add(Component.translatable("tooltip.flywar.lockable").withStyle(ChatFormatting.DARK_AQUA));
        else
            tooltip.add(Component.translatable("tooltip.flywar.fire_and_forget").withStyle(ChatFormatting.DARK_GREEN));
    }
}
