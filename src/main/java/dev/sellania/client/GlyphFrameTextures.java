/*
 * Builds GUI glyph frame textures and caches them. Each frame copies the glyph template, then
 * stamps the outer ring of a reference glyph image over it and tints that ring to the configured
 * colour. Results are registered as dynamic textures and keyed by category, mode and colour, so
 * repeated renders reuse them. clear releases them all and must run on resource reload, because
 * the images come from loaded packs.
 */
package dev.sellania.client;

import com.mojang.blaze3d.platform.NativeImage;

import dev.sellania.api.projectile.CarrierRegistry;
import dev.sellania.internal.presentation.GlyphFrameStyle;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.LoggerFactory;

final class GlyphFrameTextures {
    /**
     * Maps the category/mode/colour key to its registered texture; the map never exceeds 16
     * entries because it is flushed whole when full.
     */
    private static final Map<String, ResourceLocation> CACHE = new LinkedHashMap<>();
    /**
     * Limits the load-failure warning to once until the next clear.
     */
    private static boolean warned;

    /**
     * Returns null when either image cannot be read; failures are not cached, so the next call
     * tries again.
     */
    static ResourceLocation frame(GlyphFrameStyle style, GlyphFrameStyle.Category category) {
        String key = category + "/" + style.mode() + "/" + style.color(category);
        ResourceLocation cached = CACHE.get(key);
        if (cached != null) {
            return cached;
        }
        var client = Minecraft.getInstance();
        String reference = switch (category) {
            case SHAPE -> "self";
            case AUGMENT, PROJECTILE -> "amplify";
            case EFFECT -> "harm";
        };
        try (var baseStream = client.getResourceManager()
                .getResourceOrThrow(CarrierRegistry.id("ars_nouveau:textures/item/glyph_template.png")).open();
             var borderStream = client.getResourceManager()
                     .getResourceOrThrow(CarrierRegistry.id("ars_nouveau:textures/item/" + reference + ".png")).open();
             NativeImage base = NativeImage.read(baseStream);
             NativeImage border = NativeImage.read(borderStream)) {
            int w = base.getWidth();
            int h = base.getHeight();
            NativeImage output = new NativeImage(w, h, true);
            output.copyFrom(base);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Only the outer eighth on each side forms the frame; the centre keeps the template
                    if (x >= Math.max(1, w / 8) && x < w - Math.max(1, w / 8) && y >= Math.max(1, h / 8) && y < h - Math.max(1, h / 8)) {
                        continue;
                    }
                    // Samples the reference border nearest-neighbour, so a 32-pixel reference on a
                    // 16-pixel template reads every second pixel.
                    int nativePixel = border.getPixelRGBA(x * border.getWidth() / w, y * border.getHeight() / h);
                    // Tints only opaque pixels that differ from the template; ARS_TYPE mode keeps
                    // native border colours except for projectiles, which borrow the augment
                    // reference and are always tinted.
                    if ((style.mode() != GlyphFrameStyle.Mode.ARS_TYPE || category == GlyphFrameStyle.Category.PROJECTILE)
                            && nativePixel != base.getPixelRGBA(x, y) && (nativePixel >>> 24) != 0) {
                        int nativeColor = GlyphFrameStyle.nativeColor(
                                category == GlyphFrameStyle.Category.PROJECTILE ? GlyphFrameStyle.Category.AUGMENT : category);
                        int target = style.color(category);
                        // Brightness is the pixel's strongest channel over the native colour's
                        // strongest, e.g. 200 over 250 gives 0.8, turning a target red of 255 into
                        // 204; results above 255 are clamped per channel.
                        double brightness = Math.max(nativePixel & 0xFF, Math.max((nativePixel >> 8) & 0xFF, (nativePixel >> 16) & 0xFF))
                                / (double) Math.max((nativeColor >> 16) & 0xFF,
                                Math.max((nativeColor >> 8) & 0xFF, nativeColor & 0xFF));
                        int red = Math.min(255, (int) Math.round(((target >> 16) & 0xFF) * brightness));
                        int green = Math.min(255, (int) Math.round(((target >> 8) & 0xFF) * brightness));
                        int blue = Math.min(255, (int) Math.round((target & 0xFF) * brightness));
                        // Channels are packed red in the low byte, as NativeImage stores pixels,
                        // keeping the original alpha.
                        nativePixel = (nativePixel & 0xFF000000) | red | green << 8 | blue << 16;
                    }
                    output.setPixelRGBA(x, y, nativePixel);
                }
            }
            if (CACHE.size() >= 16) {
                clear();
            }
            // The texture manager derives a fresh location from this prefix for each registration,
            // so cached entries do not overwrite one another.
            ResourceLocation location = client.getTextureManager().register("ars_conflux_glyph_frame", new DynamicTexture(output));
            CACHE.put(key, location);
            return location;
        } catch (Exception error) {
            if (!warned) {
                LoggerFactory.getLogger("Ars Conflux").warn("Glyph frame resources unavailable; retaining the original icon", error);
                warned = true;
            }
            return null;
        }
    }

    /**
     * Releases every cached texture before forgetting it, so stale frames do not stay loaded after
     * a reload or cache flush.
     */
    static void clear() {
        var client = Minecraft.getInstance();
        CACHE.values().forEach(client.getTextureManager()::release);
        CACHE.clear();
        warned = false;
    }

    private GlyphFrameTextures() {
    }
}
