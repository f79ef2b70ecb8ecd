/*
 * Client-to-server request with no fields that asks the server to move the sending player to the
 * next missile type. On receipt, the work is queued to the main thread and passed to
 * RadarManager.selectNextMissile.
 */
package com.quatelix.dragon.flywar.network;

import com.quatelix.dragon.flywar.combat.RadarManager;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client → server: select the next missile type. */
public record CycleMissilePayload() implements CustomPacketPayload {

    public static final Type<CycleMissilePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("flywar", "cycle_missile"));

    /**
     * The unit codec writes no bytes and decodes every packet as this same instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CycleMissilePayload> CODEC = StreamCodec.unit(new CycleMissilePayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CycleMissilePayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The instanceof check drops the request when the context has no server player.
            if (ctx.player() instanceof ServerPlayer sp) {
                RadarManager.selectNextMissile(sp);
            }
        });
    }
}
