/*
 * Lets a Dragon Survival ability open the blueprint silo: applying the effect passes only the
 * casting player to the blueprint manager, ignoring the ability instance and the target entity.
 */
package com.quatelix.dragon.effect;

import by.dragonsurvivalteam.dragonsurvival.registry.dragon.ability.DragonAbilityInstance;
import by.dragonsurvivalteam.dragonsurvival.registry.dragon.ability.entity_effects.AbilityEntityEffect;

import com.mojang.serialization.MapCodec;
import com.quatelix.dragon.ability.BlueprintManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Opens the blueprint silo for the casting dragon.
 */
public record BlueprintSiloEffect() implements AbilityEntityEffect {
    public static final MapCodec<BlueprintSiloEffect> CODEC = MapCodec.unit(new BlueprintSiloEffect());

    @Override
    public void apply(ServerPlayer dragon, DragonAbilityInstance ability, Entity target) {
        BlueprintManager.openSilo(dragon);
    }

    @Override
    public MapCodec<? extends AbilityEntityEffect> entityCodec() {
        // Returned so the ability system can serialize this field-less effect.
        return CODEC;
    }
}
