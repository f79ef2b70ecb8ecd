// Stand-in for Minecraft 1.21.1 net.minecraft.sounds.SoundEvents (the vanilla sounds the mods play).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent FIREWORK_ROCKET_LAUNCH = vanilla("entity.firework_rocket.launch");
    public static final SoundEvent FIREWORK_ROCKET_BLAST = vanilla("entity.firework_rocket.blast");
    public static final SoundEvent GENERIC_EXPLODE = vanilla("entity.generic.explode");

    private SoundEvents() {}

    private static SoundEvent vanilla(String id) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(id));
    }
}
