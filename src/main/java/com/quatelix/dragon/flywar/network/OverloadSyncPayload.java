/*
 * Server-to-client sync of overload state. The G value, the blackout amount and the
 * loss-of-control flag are written as two doubles and a boolean, read back in that order, and
 * passed to FWClientHooks.onOverloadSync on the client's main thread.
 */
package com.quatelix.dragon.flywar.network;

import com.quatelix.dragon.flywar.client.FWClientHooks;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** S→C：过载 G 值、黑视程度与失控状态。 */
public record OverloadSyncPayload(double overloadG, double blackout, boolean outOfControl) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<OverloadSyncPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("flywar", "overload_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OverloadSyncPayload> CODEC =
            StreamCodec.of((buf, p) -> {
                // Each double takes eight bytes and the boolean takes one, so every packet body is
                // a fixed 17 bytes.
                buf.writeDouble(p.overloadG);
                buf.writeDouble(p.blackout);
                buf.writeBoolean(p.outOfControl);
            }, buf -> new OverloadSyncPayload(buf.readDouble(), buf.readDouble(), buf.readBoolean()));

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(OverloadSyncPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> FWClientHooks.onOverloadSync(payload));
    }
}
