/*
 * Empty client-to-server request to fire a missile. The server takes the firing player from the
 * packet context and passes them to FireHandler.fireExternal.
 */
package com.quatelix.dragon.flywar.network;

import com.quatelix.dragon.flywar.combat.FireHandler;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** C→S：请求发射导弹，服务端交给 FireHandler 处理。 */
public record FireMissilePayload() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<FireMissilePayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("flywar", "fire_missile"));

    /**
     * A unit codec writes no bytes and decodes to this one shared instance. This works because the
     * record has no fields.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FireMissilePayload> CODEC =
            StreamCodec.unit(new FireMissilePayload());

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(FireMissilePayload payload, IPayloadContext context) {
        // enqueueWork moves the call off the network thread and onto the server's main thread,
        // where game state may be changed.
        context.enqueueWork(() -> {
            // Skips the call when the context player is not a ServerPlayer.
            if (context.player() instanceof ServerPlayer sp) {
                FireHandler.fireExternal(sp);
            }
        });
    }
}
