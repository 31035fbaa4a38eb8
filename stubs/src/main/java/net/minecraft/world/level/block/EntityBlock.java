/* Stand-in for Minecraft's EntityBlock: marks blocks that carry a block entity. */
package net.minecraft.world.level.block;

public interface EntityBlock {
}
