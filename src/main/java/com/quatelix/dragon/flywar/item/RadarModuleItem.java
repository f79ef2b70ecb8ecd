package com.quatelix.dragon.flywar.item;

import net.minecraft.world.item.Item;

/** The radar module: carrying it in the inventory or offhand is what RadarManager.hasRadar checks. */
public class RadarModuleItem extends Item {
    public RadarModuleItem(Properties properties) {
        super(properties);
    }
}
