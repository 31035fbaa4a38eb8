/*
 * Low-level drawing helpers for glyph GUI rendering. draw flushes a textured unit quad at once,
 * and translucent wraps the shared buffer source so ordinary item models can be faded by an alpha
 * factor.
 */
package dev.sellania.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.sellania.mixin.client.GlyphCompositeStateAccess;
import dev.sellania.mixin.client.GlyphRenderTypeAccess;
import dev.sellania.mixin.client.GlyphTextureStateAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

final class GlyphIconPlatform {
    static void draw(PoseStack pose, ResourceLocation texture, float alpha) {
        var buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        var type = RenderType.textSeeThrough(texture);
        var consumer = buffers.getBuffer(type);
        var m = pose.last().pose();
        // A unit quad centred on the origin covers the item's GUI space; v is flipped against y,
        // and light 0xF000F0 is full brightness.
        vertex(consumer, m, -0.5F, -0.5F, 0.0F, 1.0F, alpha);
        vertex(consumer, m, 0.5F, -0.5F, 1.0F, 1.0F, alpha);
        vertex(consumer, m, 0.5F, 0.5F, 1.0F, 0.0F, alpha);
        vertex(consumer, m, -0.5F, 0.5F, 0.0F, 0.0F, alpha);
        // Ending this batch immediately puts the quad on screen before anything drawn next, which
        // keeps the frame beneath the icon.
        buffers.endBatch(type);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, float x, float y, float u, float v, float alpha) {
        consumer.addVertex(matrix, x, y, 0.0F).setColor(255, 255, 255, Math.round(255.0F * alpha)).setUv(u, v).setLight(0xF000F0);
    }

    static MultiBufferSource translucent(float alpha) {
        var buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        return renderType -> {
            var target = renderType;
            // Render types whose texture can be read through the mixin accessors are swapped for a
            // translucent emissive type on the same texture, so the faded alpha blends; others
            // keep their type.
            if (renderType instanceof GlyphRenderTypeAccess access) {
                var state = access.confluxGlyph$state();
                var textureState = ((GlyphCompositeStateAccess) (Object) state).confluxGlyph$texture();
                if (textureState instanceof GlyphTextureStateAccess texture) {
                    var location = texture.confluxGlyph$location();
                    if (location.isPresent()) {
                        target = RenderType.entityTranslucentEmissive(location.get(), false);
                    }
                }
            }
            return new Alpha(buffers.getBuffer(target), alpha);
        };
    }

    /**
     * Forwards every call but scales the alpha, e.g. 255 at 0.5 becomes 128; returning this keeps
     * chained calls inside the wrapper.
     */
    private record Alpha(VertexConsumer delegate, float alpha) implements VertexConsumer {
        @Override public VertexConsumer addVertex(float x, float y, float z) { delegate.addVertex(x, y, z); return this; }
        @Override public VertexConsumer setColor(int r, int g, int b, int a) { delegate.setColor(r, g, b, Math.round(a * alpha)); return this; }
        @Override public VertexConsumer setUv(float u, float v) { delegate.setUv(u, v); return this; }
        @Override public VertexConsumer setUv1(int u, int v) { delegate.setUv1(u, v); return this; }
        @Override public VertexConsumer setUv2(int u, int v) { delegate.setUv2(u, v); return this; }
        @Override public VertexConsumer setNormal(float x, float y, float z) { delegate.setNormal(x, y, z); return this; }
    }

    private GlyphIconPlatform() {
    }
}
