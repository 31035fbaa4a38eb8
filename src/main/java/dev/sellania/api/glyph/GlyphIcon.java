/*
 * Immutable description of glyph art. The factories start at scale 1 with no offset, and placed
 * derives a repositioned copy through the validating constructor.
 */
package dev.sellania.api.glyph;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Glyph artwork from either a texture or an item stack, with its scale and offset. */
public record GlyphIcon(ResourceLocation texture, ItemStack item, double scale, double offsetX, double offsetY) {
    public GlyphIcon {
        // Exactly one of texture and item must be set. Scale must lie in (0, 4] and offsets must
        // be finite, so placed(0, 0, 0) throws.
        if ((texture == null) == (item == null)) throw new IllegalArgumentException("Specify exactly one icon source");
        if (item != null && item.isEmpty()) throw new IllegalArgumentException("Empty icon item");
        if (!Double.isFinite(scale) || scale <= 0 || scale > 4
            || !Double.isFinite(offsetX) || !Double.isFinite(offsetY))
            throw new IllegalArgumentException("Invalid icon placement");
    }

    public static GlyphIcon texture(ResourceLocation texture) {
        return new GlyphIcon(Objects.requireNonNull(texture), null, 1, 0, 0);
    }

    /**
     * The stack is copied, so later edits to the caller's stack do not change the icon.
     */
    public static GlyphIcon item(ItemStack stack) { return new GlyphIcon(null, stack.copy(), 1, 0, 0); }

    public GlyphIcon placed(double scale, double x, double y) { return new GlyphIcon(texture, item, scale, x, y); }
}
