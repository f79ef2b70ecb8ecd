// Stand-in for Minecraft 1.21.1 net.minecraft.ChatFormatting (the colours the mods use).
package net.minecraft;

public enum ChatFormatting {
    GRAY, DARK_GRAY, DARK_AQUA, DARK_GREEN
}
