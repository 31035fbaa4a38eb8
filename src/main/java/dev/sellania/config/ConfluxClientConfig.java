/*
 * Declares the client-side glyph icon options in one glyph_icons section and turns their current
 * values into a single GlyphFrameStyle through style(). The static block builds SPEC once when the
 * class loads. The value handles stay private, so render code reads these settings only through
 * style(). style() also covers the period before the config file has been read.
 */
package dev.sellania.config;

import dev.sellania.internal.presentation.GlyphFrameStyle;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ConfluxClientConfig {
    /**
     * Built once in the static block; the private handles below can only be read through it after
     * the config system has loaded it.
     */
    public static final ModConfigSpec SPEC;

    private static final ModConfigSpec.BooleanValue ENABLED;
    private static final ModConfigSpec.BooleanValue PROVIDER_ICONS;
    private static final ModConfigSpec.DoubleValue SCALE;
    private static final ModConfigSpec.EnumValue<GlyphFrameStyle.Mode> MODE;
    /**
     * The five color entries are stored as text and kept only when GlyphFrameStyle.validColor
     * accepts them; they are turned into numbers only inside style().
     */
    private static final ModConfigSpec.ConfigValue<String> UNIFORM;
    private static final ModConfigSpec.ConfigValue<String> SHAPE;
    private static final ModConfigSpec.ConfigValue<String> AUGMENT;
    private static final ModConfigSpec.ConfigValue<String> EFFECT;
    private static final ModConfigSpec.ConfigValue<String> PROJECTILE;

    static {
        var builder = new ModConfigSpec.Builder();
        // Every key defined before the matching pop is nested under this section, e.g.
        // glyph_icons.center_scale.
        builder.push("glyph_icons");
        ENABLED = builder.comment("Use Ars' original glyph base and type border for registered Conflux addon GUI icons.")
                .define("frame_enabled", true);
        PROVIDER_ICONS = builder
                .comment("Use addon-provided icon sources, e.g. native spell icons. False uses the original glyph item model.")
                .define("provider_icons", true);
        SCALE = builder
                .comment("Center scale inside the frame. 0.75 renders a 16px icon in 12px. No frame uses full size.")
                .defineInRange("center_scale", 0.75D, 0.1D, 1D);
        MODE = builder
                .comment("ARS_TYPE uses original Ars border pixels; UNIFORM and CUSTOM recolor only the colored border pixels.")
                .defineEnum("color_mode", GlyphFrameStyle.Mode.ARS_TYPE);
        UNIFORM = builder.define("uniform_color", "#B79F69", GlyphFrameStyle::validColor);
        SHAPE = builder.define("shape_color", "#B045E5", GlyphFrameStyle::validColor);
        AUGMENT = builder.define("augment_color", "#DC9613", GlyphFrameStyle::validColor);
        EFFECT = builder.define("effect_color", "#1C919A", GlyphFrameStyle::validColor);
        PROJECTILE = builder.comment("Border and category icon color for projectile replacement glyphs; also used in ARS_TYPE mode.")
                .define("projectile_color", "#202020", GlyphFrameStyle::validColor);
        builder.pop();
        SPEC = builder.build();
    }

    public static GlyphFrameStyle style() {
        // Before loading, the handles must not be read, so the style is built from literals that
        // equal the declared defaults instead.
        if (!SPEC.isLoaded()) {
            return new GlyphFrameStyle(true, true, 0.75, GlyphFrameStyle.Mode.ARS_TYPE,
                    0xB79F69, 0xB045E5, 0xDC9613, 0x1C919A);
        }
        // A new style object is built on every call, so edits to the loaded file are picked up on
        // the next call without caching.
        return new GlyphFrameStyle(
                ENABLED.get(), PROVIDER_ICONS.get(), SCALE.get(), MODE.get(),
                GlyphFrameStyle.parseColor(UNIFORM.get()),
                GlyphFrameStyle.parseColor(SHAPE.get()),
                GlyphFrameStyle.parseColor(AUGMENT.get()),
                GlyphFrameStyle.parseColor(EFFECT.get()),
                GlyphFrameStyle.parseColor(PROJECTILE.get()));
    }

    private ConfluxClientConfig() {
    }
}
