// Stand-in for Minecraft 1.21.1 com.mojang.blaze3d.platform.InputConstants (GLFW key codes).
package com.mojang.blaze3d.platform;

/**
 * Holds only a few GLFW key and mouse codes.
 */
public final class InputConstants {
    public static final int KEY_SPACE = 32;
    public static final int KEY_B = 66;
    public static final int KEY_J = 74;
    public static final int KEY_N = 78;
    public static final int KEY_O = 79;
    public static final int KEY_R = 82;
    public static final int KEY_V = 86;
    public static final int KEY_X = 88;
    public static final int MOUSE_BUTTON_MIDDLE = 2;

    private InputConstants() {}

    /**
     * No SCANCODE constant here, unlike the game's Type enum.
     */
    public enum Type { KEYSYM, MOUSE }
}
