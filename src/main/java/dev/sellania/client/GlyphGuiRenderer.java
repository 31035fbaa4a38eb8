/*
 * Draws glyph items in GUI slots with a generated category frame behind them and, optionally, a
 * provider-supplied icon in the centre. render returns false whenever nothing custom applies,
 * leaving the caller to draw the item normally, and true once it has drawn the glyph itself.
 */
package dev.sellania.client;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.common.items.Glyph;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.sellania.api.glyph.GlyphCategories;
import dev.sellania.api.glyph.GlyphIcon;
import dev.sellania.api.glyph.GlyphVisuals;
import dev.sellania.config.ConfluxClientConfig;
import dev.sellania.internal.presentation.GlyphFrameStyle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class GlyphGuiRenderer {
    /**
     * Per-thread re-entry guard: while it is set, render declines, so the nested item draw inside
     * render takes the normal path.
     */
    private static final ThreadLocal<Boolean> BYPASS = ThreadLocal.withInitial(() -> false);

    public static boolean render(
            ItemRenderer renderer,
            ItemStack stack,
            ItemDisplayContext context,
            boolean left,
            PoseStack pose,
            MultiBufferSource buffers,
            int light,
            int overlay,
            BakedModel model
    ) {
        if (context != ItemDisplayContext.GUI || BYPASS.get() || !(stack.getItem() instanceof Glyph glyph)) {
            return false;
        }
        AbstractSpellPart part = glyph.spellPart;
        if (part == null || !GlyphVisuals.applies(part)) {
            return false;
        }
        GlyphFrameStyle style = ConfluxClientConfig.style();
        GlyphIcon icon = style.providerIcons() ? GlyphVisuals.icon(part) : null;
        // A provider icon whose texture is missing from the loaded resources is dropped, and the
        // glyph's own model is drawn instead.
        if (icon != null && icon.texture() != null
                && Minecraft.getInstance().getResourceManager().getResource(icon.texture()).isEmpty()) {
            icon = null;
        }
        if (!style.enabled() && icon == null) {
            return false;
        }
        // Projectile is checked first, so a cast method or augment that counts as projectile still
        // gets the projectile frame.
        GlyphFrameStyle.Category category = GlyphCategories.projectile(part) ? GlyphFrameStyle.Category.PROJECTILE
                : part instanceof AbstractCastMethod ? GlyphFrameStyle.Category.SHAPE
                : part instanceof AbstractAugment ? GlyphFrameStyle.Category.AUGMENT : GlyphFrameStyle.Category.EFFECT;
        // A null frame means frames are off or the frame images failed to load; an icon alone is
        // still drawn in that case.
        ResourceLocation frame = style.enabled() ? GlyphFrameTextures.frame(style, category) : null;
        if (frame == null && icon == null) {
            return false;
        }
        float alpha = GlyphGuiState.alpha();
        // The frame is drawn first and outside the pushed pose, so it fills the whole slot and the
        // centre draws over it.
        if (frame != null) GlyphIconPlatform.draw(pose, frame, alpha);
        pose.pushPose();
        // The previous flag value is restored in finally, so nested or failing renders leave the
        // guard as they found it.
        boolean previous = BYPASS.get();
        BYPASS.set(true);
        try {
            // With a frame, the centre shrinks by centerScale and the icon's own scale multiplies
            // in, e.g. 0.75 and 0.8 give 0.6.
            double scale = frame == null ? 1.0 : style.centerScale();
            if (icon != null) {
                pose.translate(icon.offsetX(), -icon.offsetY(), 0.0);
                scale *= icon.scale();
            }
            pose.scale((float) scale, (float) scale, (float) scale);
            if (icon != null && icon.texture() != null) {
                GlyphIconPlatform.draw(pose, icon.texture(), alpha);
            } else {
                ItemStack source = icon == null ? stack : icon.item();
                BakedModel sourceModel = icon == null ? model
                        : renderer.getModel(source, null, Minecraft.getInstance().player, 0);
                renderer.render(source, context, left, pose,
                        alpha < 1.0F ? GlyphIconPlatform.translucent(alpha) : buffers, light, overlay, sourceModel);
            }
        } finally {
            BYPASS.set(previous);
            pose.popPose();
        }
        return true;
    }

    public static void reload() {
        GlyphFrameTextures.clear();
    }

    private GlyphGuiRenderer() {
    }
}
