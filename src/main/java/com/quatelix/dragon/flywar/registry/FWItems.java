/*
 * Declares the flywar items and one creative tab through two deferred registers, ITEMS and TABS.
 * Their holders resolve only after both registers have been attached to the mod event bus. Missile
 * items are not listed one by one: a static block registers one per MissileType and stores its
 * holder in an EnumMap. missileItem and missileHolder look items up in that map. The tab's display
 * callback reads the same holders, so the tab always lists every registered item.
 */
package com.quatelix.dragon.flywar.registry;

import com.quatelix.dragon.flywar.entity.MissileType;
import com.quatelix.dragon.flywar.item.LauncherItem;
import com.quatelix.dragon.flywar.item.MissileItem;
import com.quatelix.dragon.flywar.item.RadarModuleItem;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * 本 mod 内置物品注册，物品归入 flywar 物品组。
 */
public final class FWItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("flywar");
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "flywar");

    /**
     * The registry passes the given properties (single stack, uncommon) straight to the
     * RadarModuleItem constructor.
     */
    public static final DeferredItem<Item> RADAR_MODULE = ITEMS.registerItem("radar_module",
            RadarModuleItem::new, new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
    /**
     * This form receives default properties and adjusts them before construction, so the launcher
     * gets 384 durability.
     */
    public static final DeferredItem<Item> LAUNCHER = ITEMS.registerItem("launcher",
            p -> new LauncherItem(p.stacksTo(1).durability(384).rarity(Rarity.UNCOMMON)));
    public static final DeferredItem<Item> FLARE = ITEMS.registerSimpleItem("flare",
            new Item.Properties().stacksTo(16));
    public static final DeferredItem<Item> FLARE_POWDER = ITEMS.registerSimpleItem("flare_powder",
            new Item.Properties().stacksTo(64));

    /**
     * Only types returned by MissileType.all() get an entry. For any other type, missileItem
     * throws NullPointerException and missileHolder returns null.
     */
    private static final Map<MissileType, DeferredItem<Item>> MISSILES = new EnumMap<>(MissileType.class);

    static {
        // Each lambda captures its own loop variable, so every supplier builds the item for its
        // own type under the id from getId().
        for (MissileType type : MissileType.all()) {
            MISSILES.put(type, ITEMS.register(type.getId(),
                    () -> new MissileItem(type, new Item.Properties().stacksTo(16))));
        }
    }

    public static Item missileItem(MissileType type) {
        // Calling get() before registration has run fails, because the holder is not yet bound.
        return MISSILES.get(type).get();
    }

    public static DeferredItem<Item> missileHolder(MissileType type) {
        return MISSILES.get(type);
    }

    /**
     * The radar module is the tab icon. Items appear in a fixed order, with missiles last, in the
     * order of MissileType.all().
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.flywar.main"))
                    .icon(() -> new ItemStack(RADAR_MODULE.get()))
                    .displayItems((params, output) -> {
                        output.accept(RADAR_MODULE.get());
                        output.accept(LAUNCHER.get());
                        output.accept(FLARE.get());
                        output.accept(FLARE_POWDER.get());
                        for (MissileType type : MissileType.all()) {
                            output.accept(missileItem(type));
                        }
                    })
                    .build());

    private FWItems() {}
}
