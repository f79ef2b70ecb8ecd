/*
 * Builds a common config spec once in a static initializer, with a chaff toggle and decoy
 * probability in one section and a dragon ammo flag in another; each handle reads its value from
 * the spec after the config file for it has been registered and loaded.
 */
package com.quatelix.dragon.flywar;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Balance knobs for the aerial combat system (chaff/flare decoy loop mostly). */
public final class FWConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue CHAFF_ENABLED;
    public static final ModConfigSpec.DoubleValue CHAFF_DECOY_CHANCE;
    public static final ModConfigSpec.BooleanValue DRAGON_BYPASS_AMMO;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.push("countermeasures");
        CHAFF_ENABLED = b.comment("Allow chaff / flare deployment")
                .define("chaff_enabled", true);
        // The 0 to 1 range keeps the loaded value a probability, and the spec does not accept a
        // file value outside it.
        CHAFF_DECOY_CHANCE = b.comment("Per-tick chance for a nearby chaff cloud to break a missile lock")
                .defineInRange("chaff_decoy_chance", 0.035D, 0.0D, 1.0D);
        b.pop();

        b.push("dragon");
        DRAGON_BYPASS_AMMO = b.comment("Reserved: dragons still consume missiles from their inventory")
                .define("dragon_bypass_ammo", false);
        b.pop();

        SPEC = b.build();
    }

    private FWConfig() {}
}
