// Stand-in for Minecraft 1.21.1 net.minecraft.sounds.SoundSource.
package net.minecraft.sounds;

public enum SoundSource { MASTER, PLAYERS }
