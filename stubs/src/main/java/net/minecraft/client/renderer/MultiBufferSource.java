/* Stand-in for Minecraft's MultiBufferSource: hands out a vertex consumer per render type. The
   BufferSource records vertices per type and keeps each batch once it is ended, in draw order. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Batch> building = new LinkedHashMap<>();
        /** Batches already ended ("on screen"), oldest first. */
        public final List<Batch> drawn = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return building.computeIfAbsent(type, Batch::new);
        }

        public void endBatch(RenderType type) {
            Batch batch = building.remove(type);
            if (batch != null) drawn.add(batch);
        }
    }

    /** Vertices written for one render type. */
    final class Batch implements VertexConsumer {
        public final RenderType type;
        public final List<Vertex> vertices = new ArrayList<>();

        Batch(RenderType type) {
            this.type = type;
        }

        private Vertex last() {
            if (vertices.isEmpty()) throw new IllegalStateException("No vertex started");
            return vertices.get(vertices.size() - 1);
        }

        @Override public VertexConsumer addVertex(float x, float y, float z) { vertices.add(new Vertex(x, y, z)); return this; }
        @Override public VertexConsumer setColor(int r, int g, int b, int a) { last().color = a << 24 | r << 16 | g << 8 | b; return this; }
        @Override public VertexConsumer setUv(float u, float v) { last().u = u; last().v = v; return this; }
        @Override public VertexConsumer setUv1(int u, int v) { return this; }
        @Override public VertexConsumer setUv2(int u, int v) { last().light = v << 16 | u; return this; }
        @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
    }

    /** One recorded vertex: position after the pose, ARGB colour, texture coordinates and light. */
    final class Vertex {
        public final float x, y, z;
        public int color = -1, light;
        public float u, v;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
