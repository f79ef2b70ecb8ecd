/*
 * Client-to-server request with no fields that deploys chaff for the sending player. The handler
 * defers to the main thread and calls CountermeasureManager.deploy with that player, which changes
 * game state.
 */
package com.quatelix.dragon.flywar.network;

import com.quatelix.dragon.flywar.combat.CountermeasureManager;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record DeployChaffPayload() implements CustomPacketPayload {

    public static final Type<DeployChaffPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("flywar", "deploy_chaff"));

    /**
     * Empty body: the unit codec encodes nothing and always decodes to this single instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DeployChaffPayload> CODEC =
            StreamCodec.unit(new DeployChaffPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DeployChaffPayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer sp) {
                // Runs inside enqueueWork, so the deploy call happens on the main server thread
                // and not on the network thread.
                CountermeasureManager.deploy(sp);
            }
        });
    }
}
