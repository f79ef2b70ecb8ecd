// Stand-in for Minecraft 1.21.1 com.mojang.blaze3d.platform.Window: a 1280x720 window at gui scale 2.
package com.mojang.blaze3d.platform;

public class Window {
    public int getGuiScaledWidth() { return 640; }

    public int getGuiScaledHeight() { return 360; }
}
