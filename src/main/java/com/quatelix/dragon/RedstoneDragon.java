/*
 * Mod entry point: the constructor registers the attachment, item and creative-tab registers and
 * the registry and network setup listeners on the mod bus. It then subscribes the player-tick and
 * server-tick handlers on the game bus, installs the FlyWar bridges and logs that startup
 * finished.
 */
package com.quatelix.dragon;

import com.mojang.logging.LogUtils;
import com.quatelix.dragon.ability.BlueprintManager;
import com.quatelix.dragon.ability.RedstoneTech;
import com.quatelix.dragon.network.ModNetwork;
import com.quatelix.dragon.registry.ModAttachments;
import com.quatelix.dragon.registry.ModItems;
import com.quatelix.dragon.registry.ModRegistries;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(RedstoneDragon.MODID)
public class RedstoneDragon {
    public static final String MODID = "redstonedragon";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Builds an id in this mod's namespace, e.g. res("mana_boost_blocks") gives
     * redstonedragon:mana_boost_blocks.
     */
    public static ResourceLocation res(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    public RedstoneDragon(IEventBus modBus) {
        ModAttachments.REG.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModItems.TABS.register(modBus);
        modBus.addListener(ModRegistries::onRegister);
        modBus.addListener(ModNetwork::register);

        // Game-bus listeners run the mana passive on every player tick and advance blueprint
        // builds after every server tick.
        NeoForge.EVENT_BUS.addListener(RedstoneTech::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(BlueprintManager::onServerTick);

        RedstoneTech.registerFlyWarBridges();
        LOGGER.info("[RedstoneDragon] redstone core online");
    }
}
