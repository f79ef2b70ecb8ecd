// Stand-in for Minecraft 1.21.1 net.minecraft.client.sounds.SoundManager: each play recorded and printed by sound id.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public final List<String> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound.getLocation().toString());
        System.out.println("[sound] " + sound.getLocation());
    }
}
