/*
 * Ability effect that builds a redstone dust stack of the configured size on each application and
 * tries to put it into the casting player's inventory, dropping the stack at the player when the
 * inventory reports it could not take it.
 */
package com.quatelix.dragon.effect;

import by.dragonsurvivalteam.dragonsurvival.registry.dragon.ability.DragonAbilityInstance;
import by.dragonsurvivalteam.dragonsurvival.registry.dragon.ability.entity_effects.AbilityEntityEffect;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Extract Redstone. Gives the dragon 1-64 redstone dust, dropping whatever
 * does not fit in the inventory.
 */
public record ExtractRedstoneEffect(int count) implements AbilityEntityEffect {
    /**
     * count is optional and defaults to 1; values outside 1 to 64 fail to decode, so one
     * application never builds more than a single full stack.
     */
    public static final MapCodec<ExtractRedstoneEffect> CODEC =
            RecordCodecBuilder.mapCodec(instance -> instance.group(
                    Codec.intRange(1, 64).optionalFieldOf("count", 1).forGetter(ExtractRedstoneEffect::count)
            ).apply(instance, ExtractRedstoneEffect::new));

    @Override
    public void apply(ServerPlayer dragon, DragonAbilityInstance ability, Entity target) {
        ItemStack stack = new ItemStack(Items.REDSTONE, count);
        // A false result from addItem sends the stack to the ground at the player instead of
        // discarding it.
        if (!dragon.addItem(stack)) {
            dragon.drop(stack, false);
        }
    }

    @Override
    public MapCodec<? extends AbilityEntityEffect> entityCodec() {
        return CODEC;
    }
}
