/* Stand-in for FML's ModInfo: one [[mods]] entry of a neoforge.mods.toml, with the file it came from. */
package net.neoforged.fml.loading.moddiscovery;

import java.net.URL;

public final class ModInfo {
    private final String modId;
    private final String version;
    private final URL source;

    public ModInfo(String modId, String version, URL source) {
        this.modId = modId;
        this.version = version;
        this.source = source;
    }

    public String getModId() {
        return modId;
    }

    /** The declared version; its toString is the version text. */
    public String getVersion() {
        return version;
    }

    /** The neoforge.mods.toml this mod was declared in. */
    public URL getSource() {
        return source;
    }

    @Override
    public String toString() {
        return modId + " " + version;
    }
}
