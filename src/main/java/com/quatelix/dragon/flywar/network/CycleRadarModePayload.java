/*
 * Client-to-server request with no fields that asks the server to cycle the sending player's radar
 * mode. The handler queues the work to the main thread, where RadarManager.cycleMode changes the
 * mode for that player.
 */
package com.quatelix.dragon.flywar.network;

import com.quatelix.dragon.flywar.combat.RadarManager;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client → server: cycle the player's radar mode. */
public record CycleRadarModePayload() implements CustomPacketPayload {

    public static final Type<CycleRadarModePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("flywar", "cycle_radar_mode"));

    /**
     * The unit codec writes nothing, because the packet type alone is the whole request.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CycleRadarModePayload> CODEC = StreamCodec.unit(new CycleRadarModePayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CycleRadarModePayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Only a ServerPlayer sender gets its radar mode changed; any other kind of player in
            // the context is ignored.
            if (ctx.player() instanceof ServerPlayer sp) {
                RadarManager.cycleMode(sp);
            }
        });
    }
}
