/*
 * Empty client-to-server request to toggle the sender's radar. The codec writes no bytes, and on
 * the server's main thread the handler passes the sending ServerPlayer to RadarManager.toggle.
 */
package com.quatelix.dragon.flywar.network;

import com.quatelix.dragon.flywar.combat.RadarManager;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** C→S：切换雷达开关，服务端调用 RadarManager.toggle。 */
public record ToggleRadarPayload() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ToggleRadarPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("flywar", "toggle_radar"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ToggleRadarPayload> CODEC =
            StreamCodec.unit(new ToggleRadarPayload());

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(ToggleRadarPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The payload has no fields, so the toggle applies to the player the packet context
            // reports, never to a player named in the packet.
            if (context.player() instanceof ServerPlayer sp) RadarManager.toggle(sp);
        });
    }
}
