/* Stand-in for Minecraft's GameType: survival, creative, adventure or spectator. */
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
    SURVIVAL, CREATIVE, SPECTATOR;

    public void updatePlayerAbilities(Abilities abilities) {
        abilities.invulnerable = this == CREATIVE || this == SPECTATOR;
    }
}
