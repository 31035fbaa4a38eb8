/* Stand-in for Minecraft's PlayerTeam: a scoreboard team and its member names. */
package net.minecraft.world.scores;

import java.util.HashSet;
import java.util.Set;

public class PlayerTeam {
    private final String name;
    private final Set<String> players = new HashSet<>();
    private boolean allowFriendlyFire = true;

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public Set<String> getPlayers() { return players; }

    public boolean isAllowFriendlyFire() { return allowFriendlyFire; }

    public void setAllowFriendlyFire(boolean allow) { allowFriendlyFire = allow; }

    public boolean isAlliedTo(PlayerTeam other) { return other == this; }
}
