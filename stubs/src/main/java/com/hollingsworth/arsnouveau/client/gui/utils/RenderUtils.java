/* Stand-in for Ars Nouveau's RenderUtils: draws an item model in a GUI through the item renderer
   into the client's shared buffers. */
package com.hollingsworth.arsnouveau.client.gui.utils;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class RenderUtils {
    /** Draws the model at (translate, translate); isGlass and color tint only in the real renderer. */
    public static void renderItemModel(PoseStack pose, ItemStack stack, int packedLight, int packedOverlay,
            int rotation, int translate, BakedModel model, ItemRenderer itemRenderer, boolean isGlass, int color) {
        pose.pushPose();
        pose.translate(translate, translate, 0.0);
        itemRenderer.render(stack, ItemDisplayContext.GUI, false, pose,
                Minecraft.getInstance().renderBuffers().bufferSource(), packedLight, packedOverlay, model);
        pose.popPose();
    }

    private RenderUtils() {
    }
}
