/*
 * Adds a Projectile filter tab to the book's glyph category list and removes projectile glyphs
 * from every other tab. The tab icon is a recoloured copy of the augment crafting icon, rebuilt
 * only when the configured projectile colour changes or resources reload.
 */
package dev.sellania.client;

import com.hollingsworth.arsnouveau.api.documentation.DocAssets;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.client.gui.book.GlyphFormatter;
import com.mojang.blaze3d.platform.NativeImage;

import dev.sellania.api.glyph.GlyphCategories;
import dev.sellania.config.ConfluxClientConfig;
import dev.sellania.internal.presentation.GlyphFrameStyle;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.LoggerFactory;

public final class ProjectileGlyphCategory {
    private static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("ars_conflux", "projectile");
    private static final ResourceLocation ICON = ResourceLocation.fromNamespaceAndPath("ars_conflux", "dynamic/projectile_category");
    /**
     * Colour of the icon currently registered, or -1 when none is; icon compares against it to
     * skip rebuilding.
     */
    private static int loadedColor = -1;

    /**
     * Wraps an existing tab filter so that projectile parts fail it; prepare checks for this type
     * to avoid wrapping a filter twice.
     */
    private record ProjectileExcludingFilter(Predicate<AbstractSpellPart> original) implements Predicate<AbstractSpellPart> {
        @Override public boolean test(AbstractSpellPart part) { return !GlyphCategories.projectile(part) && original.test(part); }
    }

    /**
     * Mutates the shared category list in place and is safe to repeat: filters already wrapped are
     * skipped and the tab is added only once.
     */
    public static void prepare() {
        List<GlyphFormatter.Category> categories = GlyphFormatter.CATEGORIES;
        for (int i = 0; i < categories.size(); i++) {
            var c = categories.get(i);
            if (!c.id().equals(ID) && !(c.filter() instanceof ProjectileExcludingFilter)) {
                categories.set(i, new GlyphFormatter.Category(c.id(), new ProjectileExcludingFilter(c.filter()), c.tooltip(), c.blitInfo()));
            }
        }
        if (categories.stream().noneMatch(c -> c.id().equals(ID))) {
            var source = DocAssets.AUGMENT_ICON_CRAFTING;
            // The tab reuses the augment icon's dimensions but points at the dynamic ICON texture
            // that icon registers.
            categories.add(new GlyphFormatter.Category(ID, GlyphCategories::projectile,
                    Component.translatable("ars_conflux.projectile_icon_tooltip"),
                    new DocAssets.BlitInfo(ICON, source.width(), source.height())));
        }
        icon();
    }

    private static void icon() {
        int color = ConfluxClientConfig.style().color(GlyphFrameStyle.Category.PROJECTILE);
        if (color == loadedColor) {
            return;
        }
        var client = Minecraft.getInstance();
        var source = DocAssets.AUGMENT_ICON_CRAFTING;
        try (var stream = client.getResourceManager().getResourceOrThrow(source.location()).open();
             NativeImage image = NativeImage.read(stream)) {
            NativeImage result = new NativeImage(source.width(), source.height(), true);
            for (int y = 0; y < source.height(); y++) {
                for (int x = 0; x < source.width(); x++) {
                    // u and v offset into the source sheet where the augment icon sits.
                    int pixel = image.getPixelRGBA(x + source.u(), y + source.v());
                    int r = pixel & 0xFF;
                    int g = (pixel >> 8) & 0xFF;
                    int b = (pixel >> 16) & 0xFF;
                    int high = Math.max(r, Math.max(g, b));
                    int low = Math.min(r, Math.min(g, b));
                    // Recolor only saturated pixels, keeping grey outlines and highlights
                    if ((high - low) * 3 > high) {
                        // The target colour is scaled by the pixel's strongest channel, e.g.
                        // 200,100,50 has a spread of 150, and 150 times 3 is 450, which exceeds
                        // 200, so the pixel is tinted at 200/255 brightness.
                        double light = high / 255.0;
                        r = (int) Math.round(((color >> 16) & 0xFF) * light);
                        g = (int) Math.round(((color >> 8) & 0xFF) * light);
                        b = (int) Math.round((color & 0xFF) * light);
                        pixel = (pixel & 0xFF000000) | r | g << 8 | b << 16;
                    }
                    result.setPixelRGBA(x, y, pixel);
                }
            }
            // The previous texture is released before a new one is registered under the same fixed
            // location.
            if (loadedColor != -1) {
                client.getTextureManager().release(ICON);
            }
            client.getTextureManager().register(ICON, new DynamicTexture(result));
            loadedColor = color;
        } catch (Exception error) {
            LoggerFactory.getLogger("Ars Conflux").warn("Cannot recolor the projectile category icon", error);
        }
    }

    /**
     * Resetting loadedColor forces a rebuild even for an unchanged colour, but only if the icon
     * had been built, since prepare performs the first build.
     */
    public static void reload() {
        boolean used = loadedColor != -1;
        if (used) Minecraft.getInstance().getTextureManager().release(ICON);
        loadedColor = -1;
        if (used) icon();
    }

    private ProjectileGlyphCategory() {
    }
}
