/* Stand-in for Minecraft's SharedConstants: the running game version (1.21.1). */
package net.minecraft;

public final class SharedConstants {
    private static final WorldVersion VERSION = new WorldVersion("1.21.1", 34, 48);

    private SharedConstants() {}

    public static WorldVersion getCurrentVersion() { return VERSION; }
}
