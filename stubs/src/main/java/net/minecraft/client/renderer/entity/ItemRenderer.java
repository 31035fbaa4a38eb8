/* Stand-in for Minecraft's ItemRenderer: resolves an item's model and "draws" it as one textured
   unit quad, through the pose, into the given buffers (which record it). */
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;

public class ItemRenderer {
    public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay, BakedModel model) {
        if (stack.isEmpty()) return;
        VertexConsumer buffer = buffers.getBuffer(RenderType.entityCutout(model.texture()));
        Matrix4f matrix = pose.last().pose();
        float[][] corners = {{-0.5F, -0.5F, 0, 1}, {0.5F, -0.5F, 1, 1}, {0.5F, 0.5F, 1, 0}, {-0.5F, 0.5F, 0, 0}};
        for (float[] c : corners) {
            buffer.addVertex(matrix, c[0], c[1], 0.0F).setColor(255, 255, 255, 255).setUv(c[2], c[3]).setLight(light);
        }
    }

    /** The item's model, textured from textures/item/&lt;id&gt;.png of its registry id. */
    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return new BakedModel(id == null ? ResourceLocation.fromNamespaceAndPath("minecraft", "missingno")
                : ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "textures/item/" + id.getPath() + ".png"));
    }
}
