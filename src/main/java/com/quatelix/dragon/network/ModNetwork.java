/*
 * Registers the two blueprint payloads, with their direction, codec and handler, under one
 * protocol version. It also offers a helper that sends the blueprint list to a single player. The
 * list goes server to client; the print request goes client to server.
 */
package com.quatelix.dragon.network;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** 网络负载的注册与发送。 */
public final class ModNetwork {
    /**
     * The registrar is created with this version string, so the connecting client and the server
     * both need "1".
     */
    private static final String PROTOCOL = "1";

    private ModNetwork() {}

    public static void register(final RegisterPayloadHandlersEvent event) {
        final PayloadRegistrar registrar = event.registrar(PROTOCOL);
        // Registered as play-to-client: the server only sends this payload and the client only
        // handles it.
        registrar.playToClient(
                BlueprintListPayload.TYPE,
                BlueprintListPayload.CODEC,
                (payload, context) -> BlueprintListPayload.handle(payload, context));
        // Registered as play-to-server: only the client sends the print request.
        registrar.playToServer(
                BlueprintPrintPayload.TYPE,
                BlueprintPrintPayload.CODEC,
                (payload, context) -> BlueprintPrintPayload.handle(payload, context));
    }

    public static void sendBlueprintList(
            ServerPlayer player,
            List<String> names,
            List<Integer> blockCounts) {
        // The two lists are passed through unchanged, so they should have matching lengths for the
        // encoder.
        PacketDistributor.sendToPlayer(player, new BlueprintListPayload(names, blockCounts));
    }
}
