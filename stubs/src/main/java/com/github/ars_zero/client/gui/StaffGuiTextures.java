/* Stand-in for Ars Zero's StaffGuiTextures: texture locations of the staff screen. */
package com.github.ars_zero.client.gui;

import net.minecraft.resources.ResourceLocation;

public final class StaffGuiTextures {
    public static final ResourceLocation GLYPH_CATEGORY_FORM = texture("glyph_category_form");
    public static final ResourceLocation GLYPH_CATEGORY_AUGMENT = texture("glyph_category_augment");
    public static final ResourceLocation GLYPH_CATEGORY_EFFECT = texture("glyph_category_effect");
    public static final ResourceLocation GLYPH_CATEGORY_FILTER = texture("glyph_category_filter");
    public static final ResourceLocation GLYPH_CATEGORY_PROPAGATE_FILTER = texture("glyph_category_propagate_filter");
    public static final ResourceLocation ARROW_NEXT = texture("arrow_next");
    public static final ResourceLocation ARROW_PREVIOUS = texture("arrow_previous");

    private StaffGuiTextures() {}

    private static ResourceLocation texture(String name) {
        return ResourceLocation.fromNamespaceAndPath("ars_zero", "textures/gui/" + name + ".png");
    }
}
