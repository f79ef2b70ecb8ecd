/*
 * Client-only mod-bus subscriber for two registration events: it registers every flywar key
 * mapping so it can be bound and polled, and binds the missile entity type to its renderer.
 */
package com.quatelix.dragon.flywar.client;

import com.quatelix.dragon.flywar.registry.FWEntities;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/** Client mod-bus wiring: keybindings and missile renderer registration. */
@EventBusSubscriber(modid = "flywar", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class FWClient {
    private FWClient() {}

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        // These are the same nine mappings FWClientEvents polls and drains, so adding a key means
        // updating both places.
        event.register(FWKeyBinds.TOGGLE_RADAR);
        event.register(FWKeyBinds.FIRE_MISSILE);
        event.register(FWKeyBinds.OPEN_SETTINGS);
        event.register(FWKeyBinds.DEPLOY_CHAFF);
        event.register(FWKeyBinds.DEPLOY_FLARE);
        event.register(FWKeyBinds.CYCLE_RADAR_MODE);
        event.register(FWKeyBinds.CYCLE_MISSILE);
        event.register(FWKeyBinds.MISSILE_CAM);
        event.register(FWKeyBinds.DESIGNATE_TARGET);
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // get() resolves the deferred entity type, which is bound by the time this event fires.
        event.registerEntityRenderer(FWEntities.MISSILE.get(), MissileRenderer::new);
    }
}
