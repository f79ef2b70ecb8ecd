/*
 * Sends a single blueprint name from client to server. On the server the name is handed to
 * BlueprintManager on the main thread, and only when the sender is a ServerPlayer.
 */
package com.quatelix.dragon.network;

import com.quatelix.dragon.ability.BlueprintManager;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 客户端 → 服务端：请求打印指定名字的图纸。
 */
public record BlueprintPrintPayload(String name) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<BlueprintPrintPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("redstonedragon", "blueprint_print"));

    public static final StreamCodec<RegistryFriendlyByteBuf, BlueprintPrintPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> buf.writeUtf(p.name, 128),
                    buf -> new BlueprintPrintPayload(buf.readUtf(128)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(BlueprintPrintPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The pattern match skips the print whenever the context's player is not a
            // ServerPlayer.
            if (context.player() instanceof ServerPlayer sp) {
                BlueprintManager.startPrint(sp, payload.name());
            }
        });
    }
}
