// Stand-in for Dragon Survival by.dragonsurvivalteam.dragonsurvival.registry.dragon.ability.DragonAbility.
package by.dragonsurvivalteam.dragonsurvival.registry.dragon.ability;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DragonAbility {
    public static final ResourceKey<Registry<DragonAbility>> REGISTRY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("dragonsurvival", "dragon_abilities"));
}
