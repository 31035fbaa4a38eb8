/* Stand-in for Minecraft's RenderStateShard: a named piece of render state; only the texture shards
   the mod's accessors read are modelled. */
package net.minecraft.client.renderer;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected final String name;

    protected RenderStateShard(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** A texture binding that binds nothing. */
    public static class EmptyTextureStateShard extends RenderStateShard {
        public EmptyTextureStateShard() {
            super("texture");
        }
    }

    /** Binds one texture, held privately as an Optional location. */
    public static class TextureStateShard extends EmptyTextureStateShard {
        private final Optional<ResourceLocation> texture;

        public TextureStateShard(ResourceLocation texture) {
            this.texture = Optional.of(texture);
        }

        @Override
        public String toString() {
            return name + "[" + texture.get() + "]";
        }
    }
}
