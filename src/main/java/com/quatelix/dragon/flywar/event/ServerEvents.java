/*
 * Routes server tick and player login and logout events to the radar, overload and countermeasure
 * managers. Each post-tick updates radar and overload once for the whole server and
 * countermeasures once per loaded level, and every 20 ticks it resends countermeasure counts to
 * every player in every level. Logout clears per-player radar and overload state by UUID, and
 * login pushes the player's current radar state to their client.
 */
package com.quatelix.dragon.flywar.event;

import com.quatelix.dragon.flywar.combat.CountermeasureManager;
import com.quatelix.dragon.flywar.combat.OverloadManager;
import com.quatelix.dragon.flywar.combat.RadarManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Server tick + player lifecycle for the radar, overload and countermeasure systems. */
public final class ServerEvents {
    /**
     * Holds only static handlers, so it is never instantiated.
     */
    private ServerEvents() {
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        RadarManager.tick(event.getServer());
        OverloadManager.serverTick(event.getServer());
        for (ServerLevel world : event.getServer().getAllLevels()) {
            CountermeasureManager.tick(world);
        }
        // Resync countermeasure counts once a second
        if (event.getServer().getTickCount() % 20 == 0) {
            for (ServerLevel world : event.getServer().getAllLevels()) {
                for (ServerPlayer sp : world.players()) {
                    CountermeasureManager.sync(sp);
                }
            }
        }
    }

    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        RadarManager.clear(event.getEntity().getUUID());
        OverloadManager.clear(event.getEntity().getUUID());
    }

    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The instanceof check limits the radar sync to server-side players.
        if (event.getEntity() instanceof ServerPlayer sp) {
            RadarManager.sendSync(sp, RadarManager.get(sp.getUUID()));
        }
    }
}
