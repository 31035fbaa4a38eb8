/* Stand-in for Minecraft's LevelAccessor: the common view of a level (side, server, blocks). */
package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;

public interface LevelAccessor extends BlockGetter {
    MinecraftServer getServer();
}
