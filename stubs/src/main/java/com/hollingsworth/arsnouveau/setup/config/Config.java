/* Stand-in for Ars Nouveau's client Config: the settings the mod reads (GUI transparency). */
package com.hollingsworth.arsnouveau.setup.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {
    public static final ModConfigSpec CLIENT_CONFIG;
    public static final ModConfigSpec.BooleanValue GUI_TRANSPARENCY;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        GUI_TRANSPARENCY = builder.define("gui_transparency", true);
        CLIENT_CONFIG = builder.build();
    }

    private Config() {}
}
