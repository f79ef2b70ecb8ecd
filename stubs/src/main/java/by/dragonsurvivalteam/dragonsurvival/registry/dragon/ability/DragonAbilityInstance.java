// Stand-in for Dragon Survival by.dragonsurvivalteam.dragonsurvival.registry.dragon.ability.DragonAbilityInstance.
package by.dragonsurvivalteam.dragonsurvival.registry.dragon.ability;

import net.minecraft.resources.ResourceKey;

public record DragonAbilityInstance(ResourceKey<DragonAbility> key, int level) {}
