// Stand-in for Dragon Survival ...dragon.ability.entity_effects.AbilityEntityEffect: an effect an ability applies, decoded from JSON.
package by.dragonsurvivalteam.dragonsurvival.registry.dragon.ability.entity_effects;

import by.dragonsurvivalteam.dragonsurvival.registry.dragon.ability.DragonAbilityInstance;

import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public interface AbilityEntityEffect {
    ResourceKey<Registry<MapCodec<? extends AbilityEntityEffect>>> REGISTRY_KEY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("dragonsurvival", "ability_entity_effects"));

    void apply(ServerPlayer dragon, DragonAbilityInstance ability, Entity target);

    MapCodec<? extends AbilityEntityEffect> entityCodec();

    /** Decodes {"entity_effect_type": id, ...fields} through the codec registered under that id. */
    static DataResult<? extends AbilityEntityEffect> decode(JsonObject json) {
        ResourceLocation type = ResourceLocation.parse(json.get("entity_effect_type").getAsString());
        MapCodec<? extends AbilityEntityEffect> codec = BuiltInRegistries.registry(REGISTRY_KEY).get(type);
        if (codec == null) return DataResult.error(() -> "Unknown entity effect type " + type);
        return codec.decode(json);
    }
}
