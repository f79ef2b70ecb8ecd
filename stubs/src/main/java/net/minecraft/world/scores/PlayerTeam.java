// Stand-in for Minecraft 1.21.1 net.minecraft.world.scores.PlayerTeam.
package net.minecraft.world.scores;

import java.util.HashSet;
import java.util.Set;

public class PlayerTeam {
    private final String name;
    final Set<String> players = new HashSet<>();

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public boolean isAlliedTo(PlayerTeam other) { return this == other; }
}
