/*
 * Connects a Dragon Survival ability to the blueprint manager: when the ability applies this
 * effect, only the casting player is passed on to the manager's recorder handler, and the ability
 * instance and target are ignored.
 */
package com.quatelix.dragon.effect;

import by.dragonsurvivalteam.dragonsurvival.registry.dragon.ability.DragonAbilityInstance;
import by.dragonsurvivalteam.dragonsurvival.registry.dragon.ability.entity_effects.AbilityEntityEffect;

import com.mojang.serialization.MapCodec;
import com.quatelix.dragon.ability.BlueprintManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Ability effect that hands a blueprint recorder cast to the blueprint manager.
 */
public record BlueprintRecorderEffect() implements AbilityEntityEffect {
    /**
     * The effect has no fields, so a unit codec decodes any entry to this one shared instance.
     */
    public static final MapCodec<BlueprintRecorderEffect> CODEC = MapCodec.unit(new BlueprintRecorderEffect());

    @Override
    public void apply(ServerPlayer dragon, DragonAbilityInstance ability, Entity target) {
        BlueprintManager.handleRecorderCast(dragon);
    }

    @Override
    public MapCodec<? extends AbilityEntityEffect> entityCodec() {
        return CODEC;
    }
}
