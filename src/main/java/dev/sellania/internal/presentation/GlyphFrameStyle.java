/*
 * Holds the glyph frame settings and resolves the frame color for a part category. color gives
 * uniform mode priority over everything. Otherwise it always uses projectileColor for projectiles,
 * then fixed colors in ARS_TYPE mode or the per-category fields in CUSTOM mode.
 */
package dev.sellania.internal.presentation;

/** Frame colors for glyph categories; {@link Mode#ARS_TYPE} uses fixed colors for each part type. */
public record GlyphFrameStyle(
        boolean enabled,
        boolean providerIcons,
        double centerScale,
        Mode mode,
        int uniformColor,
        int shapeColor,
        int augmentColor,
        int effectColor,
        int projectileColor) {
    public GlyphFrameStyle(
            final boolean enabled,
            final boolean providerIcons,
            final double centerScale,
            final Mode mode,
            final int uniformColor,
            final int shapeColor,
            final int augmentColor,
            final int effectColor) {
        // Sets projectileColor to 0x202020, the same value that nativeColor gives PROJECTILE.
        this(enabled, providerIcons, centerScale, mode, uniformColor, shapeColor, augmentColor, effectColor, 0x202020);
    }

    public enum Mode {
        ARS_TYPE,
        UNIFORM,
        CUSTOM
    }

    public enum Category {
        SHAPE,
        PROJECTILE,
        AUGMENT,
        EFFECT
    }

    /** Fixed color for each part type. */
    public static int nativeColor(final Category category) {
        return switch (category) {
            case SHAPE -> 11_552_229;
            case PROJECTILE -> 0x202020;
            case AUGMENT -> 14_456_339;
            case EFFECT -> 1_872_282;
        };
    }

    public int color(final Category category) {
        if (mode == Mode.UNIFORM) return uniformColor;
        // Checked before the mode so projectiles keep projectileColor even in ARS_TYPE; only
        // UNIFORM overrides it.
        if (category == Category.PROJECTILE) return projectileColor;
        if (mode == Mode.ARS_TYPE) return nativeColor(category);
        return switch (category) {
            case SHAPE -> shapeColor;
            case PROJECTILE -> projectileColor;
            case AUGMENT -> augmentColor;
            case EFFECT -> effectColor;
        };
    }

    public static boolean validColor(final Object value) {
        // String.matches needs the whole text to match: six hex digits with an optional leading #.
        // Anything that is not a String fails.
        return value instanceof String text && text.matches("#?[0-9a-fA-F]{6}");
    }

    public static int parseColor(final String text) {
        if (!validColor(text)) throw new IllegalArgumentException("Expected RRGGBB or #RRGGBB");
        // Example: "#1A2B3C" loses its # and parses in base 16 to 1715004; six hex digits always
        // fit in an int.
        return Integer.parseInt(text.replace("#", ""), 16);
    }
}
