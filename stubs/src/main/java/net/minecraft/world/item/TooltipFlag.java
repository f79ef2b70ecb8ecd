// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.TooltipFlag.
package net.minecraft.world.item;

public enum TooltipFlag { NORMAL, ADVANCED }
