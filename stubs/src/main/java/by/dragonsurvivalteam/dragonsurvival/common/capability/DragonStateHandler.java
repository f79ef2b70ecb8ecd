// Stand-in for Dragon Survival by.dragonsurvivalteam.dragonsurvival.common.capability.DragonStateHandler: a player's dragon state.
package by.dragonsurvivalteam.dragonsurvival.common.capability;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class DragonStateHandler {
    @Nullable private ResourceLocation species;

    public boolean isDragon() { return species != null; }

    @Nullable public ResourceLocation speciesId() { return species; }

    /** Turns the player into a dragon of this species (null: human again). */
    public void setSpecies(@Nullable ResourceLocation species) { this.species = species; }
}
