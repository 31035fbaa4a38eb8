/*
 * Intercepts ItemRenderer.render at its start and offers every item draw to
 * GlyphGuiRenderer.render first. When that call returns true, it has drawn the item itself, so the
 * vanilla render is cancelled. When it returns false, vanilla rendering continues with the same
 * arguments.
 */
package dev.sellania.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.sellania.client.GlyphGuiRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemRenderer.class)
public abstract class GlyphIconRenderMixin {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void conflux$glyph(
            ItemStack stack,
            ItemDisplayContext context,
            boolean left,
            PoseStack pose,
            MultiBufferSource buffers,
            int light,
            int overlay,
            BakedModel model,
            CallbackInfo callback) {
        // Passing this renderer together with the original buffers, light, overlay and model lets
        // GlyphGuiRenderer draw with exactly the inputs vanilla would have used.
        if (GlyphGuiRenderer.render((ItemRenderer) (Object) this, stack, context, left, pose,
                buffers, light, overlay, model)) {
            callback.cancel();
        }
    }
}
