/*
 * Empty server-to-client notice that a missile was evaded. The codec writes no bytes, and the
 * handler schedules FWClientHooks.pulseMissileEvaded on the client's main thread.
 */
package com.quatelix.dragon.flywar.network;

import com.quatelix.dragon.flywar.client.FWClientHooks;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** S→C：导弹被规避，触发客户端提示。 */
public record MissileEvadedPayload() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<MissileEvadedPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("flywar", "missile_evaded"));

    /**
     * Decoding always yields this one instance, since the payload has no fields that could tell
     * packets apart.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MissileEvadedPayload> CODEC =
            StreamCodec.unit(new MissileEvadedPayload());

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(MissileEvadedPayload payload, IPayloadContext context) {
        // The method reference takes no arguments, so the payload itself is never consulted.
        context.enqueueWork(FWClientHooks::pulseMissileEvaded);
    }
}
