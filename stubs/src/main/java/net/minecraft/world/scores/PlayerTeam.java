/* Stand-in for Minecraft's PlayerTeam: a scoreboard team and its member names. */
package net.minecraft.world.scores;

import java.util.HashSet;
import java.util.Set;

public class PlayerTeam {
    private final Set<String> players = new HashSet<>();

    public PlayerTeam(String name) {}

    public Set<String> getPlayers() { return players; }

    public boolean isAlliedTo(PlayerTeam other) { return other == this; }
}
