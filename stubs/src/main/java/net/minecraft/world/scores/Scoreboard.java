// Stand-in for Minecraft 1.21.1 net.minecraft.world.scores.Scoreboard (teams only).
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> byMember = new HashMap<>();

    public PlayerTeam addPlayerTeam(String name) {
        return teams.computeIfAbsent(name, PlayerTeam::new);
    }

    public boolean addPlayerToTeam(String member, PlayerTeam team) {
        PlayerTeam old = byMember.put(member, team);
        if (old != null) old.players.remove(member);
        return team.players.add(member);
    }

    @Nullable public PlayerTeam getPlayersTeam(String member) { return byMember.get(member); }
}
