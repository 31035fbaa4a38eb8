/* Stand-in for Minecraft's BlockGetter: something blocks can be read from. */
package net.minecraft.world.level;

public interface BlockGetter {
}
