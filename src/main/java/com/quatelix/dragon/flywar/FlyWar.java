/*
 * Mod entry point whose constructor does all wiring once on load: the deferred registers for
 * items, blocks, creative tabs, entities and sounds attach to the mod bus, the network registrar
 * and common config are hooked up, and server tick, login and logout handlers go on the game event
 * bus.
 */
package com.quatelix.dragon.flywar;

import com.mojang.logging.LogUtils;
import com.quatelix.dragon.flywar.event.ServerEvents;
import com.quatelix.dragon.flywar.network.FWNetwork;
import com.quatelix.dragon.flywar.registry.FWEntities;
import com.quatelix.dragon.flywar.registry.FWItems;
import com.quatelix.dragon.flywar.registry.FWSounds;
import com.quatelix.dragon.registry.ModItems;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * Aerial missile combat: radar lock · missiles · chaff/flare decoy loop.
 */
@Mod(FlyWar.MOD_ID)
public class FlyWar {
    public static final String MOD_ID = "flywar";
    public static final Logger LOGGER = LogUtils.getLogger();

    public FlyWar(IEventBus bus, ModContainer container) {
        FWItems.ITEMS.register(bus);
        ModItems.BLOCKS.register(bus);
        FWItems.TABS.register(bus);
        FWEntities.ENTITIES.register(bus);
        FWSounds.SOUNDS.register(bus);

        bus.addListener(FWNetwork::register);

        // A common config is loaded on both client and server, so FWConfig values can be read on
        // either side.
        container.registerConfig(ModConfig.Type.COMMON, FWConfig.SPEC, "flywar-common.toml");

        NeoForge.EVENT_BUS.addListener(ServerEvents::onServerTick);
        NeoForge.EVENT_BUS.addListener(ServerEvents::onPlayerLoggedOut);
        NeoForge.EVENT_BUS.addListener(ServerEvents::onPlayerLoggedIn);

        LOGGER.info("[FlyWar] aerial combat systems online (1.21.1 NeoForge, no TaCZ)");
    }
}
