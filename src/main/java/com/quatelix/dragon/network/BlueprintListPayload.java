/*
 * Carries blueprint names and their block counts as two parallel lists from server to client. The
 * codec writes an entry count followed by name/count pairs, and the reader rebuilds both lists in
 * the same order. On arrival, the handler defers opening the silo screen to the client's main
 * thread.
 */
package com.quatelix.dragon.network;

import com.quatelix.dragon.client.BlueprintClientHooks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 服务端 → 客户端：下发图纸列表——名字与各自的方块数。
 */
public record BlueprintListPayload(List<String> names, List<Integer> blockCounts)
        implements CustomPacketPayload {

    /**
     * The network id is redstonedragon:blueprint_list. It must match the id the client registered.
     */
    public static final CustomPacketPayload.Type<BlueprintListPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("redstonedragon", "blueprint_list"));

    public static final StreamCodec<RegistryFriendlyByteBuf, BlueprintListPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        // At most 512 entries are sent, and extra names are dropped. blockCounts
                        // needs at least as many elements as are sent, or get(i) throws.
                        int n = Math.min(p.names.size(), 512);
                        buf.writeVarInt(n);
                        for (int i = 0; i < n; i++) {
                            // A name longer than 128 characters makes writeUtf throw, so encoding
                            // fails rather than truncating.
                            buf.writeUtf(p.names.get(i), 128);
                            buf.writeVarInt(p.blockCounts.get(i));
                        }
                    },
                    buf -> {
                        // The decoder applies the same 512 cap, which limits the initial list
                        // capacity however large the received count is.
                        int n = Math.min(buf.readVarInt(), 512);
                        List<String> names = new ArrayList<>(n);
                        List<Integer> counts = new ArrayList<>(n);
                        for (int i = 0; i < n; i++) {
                            names.add(buf.readUtf(128));
                            counts.add(buf.readVarInt());
                        }
                        return new BlueprintListPayload(names, counts);
                    });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(BlueprintListPayload payload, IPayloadContext context) {
        // Payload handlers run on the network thread. enqueueWork defers the screen hook to the
        // main client thread.
        context.enqueueWork(
                () -> BlueprintClientHooks.openSilo(payload));
    }
}
