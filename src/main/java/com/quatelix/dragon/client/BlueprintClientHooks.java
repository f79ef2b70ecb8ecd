package com.quatelix.dragon.client;

import com.quatelix.dragon.network.BlueprintListPayload;

import net.minecraft.client.Minecraft;

/**
 * Opens the blueprint silo screen from a list payload.
 */
public final class BlueprintClientHooks {
    private BlueprintClientHooks() {}

    /**
     * Client side only. This replaces any open screen, and the names and block counts go to it as
     * the two lists carried by the payload.
     */
    public static void openSilo(BlueprintListPayload payload) {
        Minecraft.getInstance().setScreen(
                new BlueprintSiloScreen(payload.names(), payload.blockCounts()));
    }
}
