/* Stand-in for Minecraft's WorldVersion: a game version's name and its resource and data pack formats. */
package net.minecraft;

import net.minecraft.server.packs.PackType;

public record WorldVersion(String getName, int resourcePackFormat, int dataPackFormat) {
    public int getPackVersion(PackType type) {
        return type == PackType.CLIENT_RESOURCES ? resourcePackFormat : dataPackFormat;
    }
}
