/*
 * Carries flare and chaff counts to the client, where handle queues
 * FWClientHooks.onCountermeasureSync to run on the main thread with the decoded record. The codec
 * writes and reads both counts as VarInts in a fixed order.
 */
package com.quatelix.dragon.flywar.network;

import com.quatelix.dragon.flywar.client.FWClientHooks;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CountermeasureSyncPayload(int flares, int chaff) implements CustomPacketPayload {

    public static final Type<CountermeasureSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("flywar", "countermeasure_sync"));

    /**
     * The writer sends flares before chaff, and Java evaluates constructor arguments left to
     * right, so the first readVarInt becomes flares; both sides must keep this order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CountermeasureSyncPayload> CODEC = StreamCodec.of(
            (buf, msg) -> {
                buf.writeVarInt(msg.flares);
                buf.writeVarInt(msg.chaff);
            },
            buf -> new CountermeasureSyncPayload(buf.readVarInt(), buf.readVarInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CountermeasureSyncPayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> FWClientHooks.onCountermeasureSync(msg));
    }
}
