/* Stand-in for Ars Nouveau's DocAssets: locations and sheet rectangles of the book's icons. */
package com.hollingsworth.arsnouveau.api.documentation;

import net.minecraft.resources.ResourceLocation;

public final class DocAssets {
    private static final ResourceLocation CRAFTING_ICONS =
            ResourceLocation.fromNamespaceAndPath("ars_nouveau", "textures/gui/documentation/crafting_icons.png");
    public static final BlitInfo FORM_ICON_CRAFTING = new BlitInfo(CRAFTING_ICONS, 0, 0, 16, 16);
    public static final BlitInfo AUGMENT_ICON_CRAFTING = new BlitInfo(CRAFTING_ICONS, 16, 0, 16, 16);
    public static final BlitInfo EFFECT_ICON_CRAFTING = new BlitInfo(CRAFTING_ICONS, 32, 0, 16, 16);

    /** A width x height rectangle at (u, v) of the texture at location. */
    public record BlitInfo(ResourceLocation location, int u, int v, int width, int height) {
        public BlitInfo(ResourceLocation location, int width, int height) {
            this(location, 0, 0, width, height);
        }
    }

    private DocAssets() {
    }
}
