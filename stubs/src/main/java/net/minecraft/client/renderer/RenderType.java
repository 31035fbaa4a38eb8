/* Stand-in for Minecraft's RenderType: named render types built from a CompositeState holding
   their texture binding; factories are memoized per texture like the real ones. */
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();

    protected RenderType(String name) {
        super(name);
    }

    public static RenderType textSeeThrough(ResourceLocation texture) {
        return textured("text_see_through", texture);
    }

    /**
     * The outline flag is ignored in this stub, so both flag values give the same render type;
     * Minecraft builds a separate type for each value.
     */
    public static RenderType entityTranslucentEmissive(ResourceLocation texture, boolean outline) {
        return textured("entity_translucent_emissive", texture);
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return textured("entity_cutout", texture);
    }

    private static RenderType textured(String name, ResourceLocation texture) {
        return TYPES.computeIfAbsent(name + "[" + texture + "]", key -> new CompositeRenderType(key,
                new CompositeState(new RenderStateShard.TextureStateShard(texture))));
    }

    /** The state a composite render type is built from. */
    public static final class CompositeState {
        final RenderStateShard.EmptyTextureStateShard textureState;

        CompositeState(RenderStateShard.EmptyTextureStateShard textureState) {
            this.textureState = textureState;
        }
    }

    static final class CompositeRenderType extends RenderType {
        private final RenderType.CompositeState state;

        CompositeRenderType(String name, RenderType.CompositeState state) {
            super(name);
            this.state = state;
        }
    }
}
