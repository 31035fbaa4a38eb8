/* Stand-in for Minecraft's Scoreboard: the teams and which member (player name or entity UUID)
 * is on which. */
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike Minecraft's, this stub has no team lookup by name and no team or member removal.
 */
public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamsByMember = new HashMap<>();

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    public boolean addPlayerToTeam(String member, PlayerTeam team) {
        PlayerTeam old = teamsByMember.get(member);
        if (old != null) old.getPlayers().remove(member);
        teamsByMember.put(member, team);
        return team.getPlayers().add(member);
    }

    public PlayerTeam getPlayersTeam(String member) { return teamsByMember.get(member); }
}
