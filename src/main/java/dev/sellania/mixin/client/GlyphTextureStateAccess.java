/*
 * Accessor for the private texture field of TextureStateShard. Callers receive an Optional and
 * must check that it holds a location before using it.
 */
package dev.sellania.mixin.client;

import java.util.Optional;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the optional texture binding from a render-state shard. */
@Mixin(RenderStateShard.TextureStateShard.class)
public interface GlyphTextureStateAccess {
    @Accessor("texture")
    Optional<ResourceLocation> confluxGlyph$location();
}
