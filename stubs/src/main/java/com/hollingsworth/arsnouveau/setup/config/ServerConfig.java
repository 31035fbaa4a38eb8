/* Stand-in for Ars Nouveau's ServerConfig: the mana settings (base max and regen, glyph and tier bonuses). */
package com.hollingsworth.arsnouveau.setup.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ServerConfig {
    public static final ModConfigSpec SERVER_CONFIG;
    public static final ModConfigSpec.IntValue INIT_MAX_MANA;
    public static final ModConfigSpec.IntValue INIT_MANA_REGEN;
    public static final ModConfigSpec.IntValue GLYPH_MAX_BONUS;
    public static final ModConfigSpec.IntValue TIER_MAX_BONUS;
    public static final ModConfigSpec.DoubleValue GLYPH_REGEN_BONUS;
    public static final ModConfigSpec.IntValue TIER_REGEN_BONUS;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // Only the mana section is built here, with these six values, while Ars Nouveau's server
        // config defines many more settings.
        builder.push("mana");
        INIT_MAX_MANA = builder.defineInRange("baseMax", 100, 0, Integer.MAX_VALUE);
        INIT_MANA_REGEN = builder.defineInRange("baseRegen", 5, 0, Integer.MAX_VALUE);
        GLYPH_MAX_BONUS = builder.defineInRange("glyphmax", 15, 0, Integer.MAX_VALUE);
        TIER_MAX_BONUS = builder.defineInRange("tierMax", 50, 0, Integer.MAX_VALUE);
        GLYPH_REGEN_BONUS = builder.defineInRange("glyphRegen", 0.33, 0.0, Integer.MAX_VALUE);
        TIER_REGEN_BONUS = builder.defineInRange("tierRegen", 1, 0, Integer.MAX_VALUE);
        builder.pop();
        SERVER_CONFIG = builder.build();
    }

    private ServerConfig() {}
}
