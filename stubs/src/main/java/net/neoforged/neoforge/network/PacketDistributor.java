// Stand-in for NeoForge 21.1 net.neoforged.neoforge.network.PacketDistributor: a loopback that encodes, decodes and hands on.
package net.neoforged.neoforge.network;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    /** Server to one player: decoded on arrival; handled on this machine's client when it is that player's. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        // Each payload goes through a codec round trip at once on the calling thread, and it is
        // handled only when this machine's client player has the target's UUID, with no real
        // connection.
        for (CustomPacketPayload p : all(payload, more)) {
            CustomPacketPayload received = transfer(PayloadRegistrar.TO_CLIENT, p);
            player.receivedPayloads.add(received);
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null && mc.player.getUUID().equals(player.getUUID())) {
                handle(PayloadRegistrar.TO_CLIENT, received, mc.player, mc::execute);
            }
        }
    }

    /** This client to the server: handled for the client's own server player. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) throw new IllegalStateException("Not connected to a server");
        ServerPlayer sp = mc.player.serverPlayer();
        for (CustomPacketPayload p : all(payload, more)) {
            handle(PayloadRegistrar.TO_SERVER, transfer(PayloadRegistrar.TO_SERVER, p), sp, sp.getServer()::execute);
        }
    }

    private static CustomPacketPayload[] all(CustomPacketPayload first, CustomPacketPayload[] more) {
        CustomPacketPayload[] list = new CustomPacketPayload[more.length + 1];
        list[0] = first;
        System.arraycopy(more, 0, list, 1, more.length);
        return list;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CustomPacketPayload transfer(Map<ResourceLocation, PayloadRegistrar.Registration<?>> map, CustomPacketPayload payload) {
        PayloadRegistrar.Registration reg = registration(map, payload);
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf();
        reg.codec().encode(out, payload);
        byte[] bytes = new byte[out.readableBytes()];
        out.readBytes(bytes);
        RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf(bytes);
        CustomPacketPayload decoded = (CustomPacketPayload) reg.codec().decode(in);
        if (in.readableBytes() != 0) throw new IllegalStateException("Payload " + payload.type().id() + " left " + in.readableBytes() + " bytes unread");
        return decoded;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void handle(Map<ResourceLocation, PayloadRegistrar.Registration<?>> map, CustomPacketPayload payload,
                               Player receiver, Consumer<Runnable> mainThread) {
        PayloadRegistrar.Registration reg = registration(map, payload);
        // The handler runs right away on the sending thread, and only enqueueWork reaches the
        // main-thread executor, whereas NeoForge 21.1 by default runs handlers on the receiving
        // side's main thread.
        reg.handler().handle(payload, new IPayloadContext() {
            @Override public Player player() { return receiver; }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable work) {
                CompletableFuture<Void> done = new CompletableFuture<>();
                mainThread.accept(() -> {
                    work.run();
                    done.complete(null);
                });
                return done;
            }
        });
    }

    private static PayloadRegistrar.Registration<?> registration(Map<ResourceLocation, PayloadRegistrar.Registration<?>> map,
                                                              CustomPacketPayload payload) {
        PayloadRegistrar.Registration<?> reg = map.get(payload.type().id());
        if (reg == null) throw new IllegalStateException("No handler registered for payload " + payload.type().id());
        return reg;
    }
}
