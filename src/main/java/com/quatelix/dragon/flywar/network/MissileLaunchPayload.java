/*
 * Server-to-client launch notice with a missile id, a target name and a kind. The codec writes
 * them as two length-limited strings and a VarInt and reads them back in that order. The client
 * handler then passes the record to FWClientHooks.onMissileLaunch on the main thread.
 */
package com.quatelix.dragon.flywar.network;

import com.quatelix.dragon.flywar.client.FWClientHooks;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** S→C：有导弹发射，交给客户端 HUD 处理。 */
public record MissileLaunchPayload(String missileId, String targetName, int kind) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<MissileLaunchPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("flywar", "missile_launch"));

    public static final StreamCodec<RegistryFriendlyByteBuf, MissileLaunchPayload> CODEC =
            StreamCodec.of((buf, p) -> {
                buf.writeUtf(p.missileId, 64);
                // The read limits in the decoder below match these write limits of 64 and 128, so
                // the client accepts any string the server is able to write.
                buf.writeUtf(p.targetName, 128);
                buf.writeVarInt(p.kind);
            }, buf -> new MissileLaunchPayload(buf.readUtf(64), buf.readUtf(128), buf.readVarInt()));

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(MissileLaunchPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> FWClientHooks.onMissileLaunch(payload));
    }
}
