/* Stand-in for Minecraft's Abilities: a player's game-mode powers. */
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
}
