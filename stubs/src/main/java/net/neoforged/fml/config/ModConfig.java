/* Stand-in for FML's ModConfig: a registered config file of a mod, of one type, backed by a spec. */
package net.neoforged.fml.config;

import java.nio.file.Path;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    private final Type type;
    private final ModConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ModConfigSpec spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    /** Reads (and corrects or creates) the file under the given config folder. */
    public void load(Path configDir) {
        spec.load(configDir.resolve(fileName));
    }
}
