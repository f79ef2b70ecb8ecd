/*
 * Adds three entity-effect codecs to the AbilityEntityEffect registry while registration runs.
 * These are the extract-redstone, blueprint-silo and blueprint-recorder codecs. Each codec is
 * registered under an id built by RedstoneDragon.res.
 */
package com.quatelix.dragon.registry;

import by.dragonsurvivalteam.dragonsurvival.registry.dragon.ability.entity_effects.AbilityEntityEffect;

import com.quatelix.dragon.RedstoneDragon;
import com.quatelix.dragon.effect.BlueprintRecorderEffect;
import com.quatelix.dragon.effect.BlueprintSiloEffect;
import com.quatelix.dragon.effect.ExtractRedstoneEffect;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModRegistries {
    private ModRegistries() {}

    /**
     * A static event handler; it runs only if this class is subscribed to the bus that fires
     * RegisterEvent.
     */
    @SubscribeEvent
    public static void onRegister(RegisterEvent event) {
        // RegisterEvent fires once for each registry, and event.register ignores the call for any
        // registry key other than the one given. So these lines take effect only on the
        // AbilityEntityEffect registry's pass.
        event.register(AbilityEntityEffect.REGISTRY_KEY, id("extract_redstone"), () -> ExtractRedstoneEffect.CODEC);
        event.register(AbilityEntityEffect.REGISTRY_KEY, id("blueprint_silo"), () -> BlueprintSiloEffect.CODEC);
        event.register(AbilityEntityEffect.REGISTRY_KEY, id("blueprint_recorder"), () -> BlueprintRecorderEffect.CODEC);
    }

    /**
     * Routing ids through one helper keeps all three codecs in the same namespace.
     */
    private static ResourceLocation id(String path) {
        return RedstoneDragon.res(path);
    }
}
