/*
 * Declares the mod's key bindings as shared static constants. Each one is built from a translation
 * key for its label, an input type, a default key or mouse button, and one shared category. Most
 * default to a keyboard key; target designation defaults to the middle mouse button.
 */
package com.quatelix.dragon.flywar.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

public final class FWKeyBinds {

    /**
     * Every mapping below passes this same category string, so they are all listed together under
     * one heading in the controls screen.
     */
    public static final String CATEGORY = "key.categories.flywar";

    /**
     * The first argument is the translation key for the binding's label. KEYSYM means the default
     * is a keyboard key, not a scancode.
     */
    public static final KeyMapping TOGGLE_RADAR = new KeyMapping(
            "key.flywar.toggle_radar", InputConstants.Type.KEYSYM, InputConstants.KEY_O, CATEGORY);

    public static final KeyMapping FIRE_MISSILE = new KeyMapping(
            "key.flywar.fire_missile", InputConstants.Type.KEYSYM, InputConstants.KEY_SPACE, CATEGORY);

    public static final KeyMapping OPEN_SETTINGS = new KeyMapping(
            "key.flywar.settings", InputConstants.Type.KEYSYM, InputConstants.KEY_J, CATEGORY);

    // Countermeasure release keys.
    public static final KeyMapping DEPLOY_CHAFF = new KeyMapping(
            "key.flywar.chaff", InputConstants.Type.KEYSYM, InputConstants.KEY_B, CATEGORY);

    /**
     * Defaults to N, beside chaff on B.
     */
    public static final KeyMapping DEPLOY_FLARE = new KeyMapping(
            "key.flywar.flare", InputConstants.Type.KEYSYM, InputConstants.KEY_N, CATEGORY);

    // Cycle the selected loadout missile.
    public static final KeyMapping CYCLE_MISSILE = new KeyMapping(
            "key.flywar.cycle_missile", InputConstants.Type.KEYSYM, InputConstants.KEY_X, CATEGORY);

    // Missile POV camera.
    public static final KeyMapping MISSILE_CAM = new KeyMapping(
            "key.flywar.missile_cam", InputConstants.Type.KEYSYM, InputConstants.KEY_V, CATEGORY);

    // Radar operating-mode cycle; the mode scales the scan cone.
    public static final KeyMapping CYCLE_RADAR_MODE = new KeyMapping(
            "key.flywar.cycle_radar_mode", InputConstants.Type.KEYSYM, InputConstants.KEY_R, CATEGORY);

    // Designate a target by pointing at it (radar contact or any nearby player).
    // Default middle mouse button.
    public static final KeyMapping DESIGNATE_TARGET = new KeyMapping(
            "key.flywar.designate", InputConstants.Type.MOUSE, InputConstants.MOUSE_BUTTON_MIDDLE, CATEGORY);

    /**
     * The class only holds constants, so the private constructor stops it from being instantiated.
     */
    private FWKeyBinds() {}
}
