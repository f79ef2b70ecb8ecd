// Stand-in for Minecraft 1.21.1 net.minecraft.ChatFormatting (the colours the mods use).
package net.minecraft;

public enum ChatFormatting {
    GRAY(0xAAAAAA), DARK_GRAY(0x555555), DARK_AQUA(0x00AAAA), DARK_GREEN(0x00AA00);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public Integer getColor() { return color; }
}
