/*
 * Mixin accessor that exposes the private textureState field of RenderType.CompositeState, typed
 * as EmptyTextureStateShard, so other code can inspect a composite's texture binding.
 */
package dev.sellania.mixin.client;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads a composite's texture state. */
@Mixin(RenderType.CompositeState.class)
public interface GlyphCompositeStateAccess {
    @Accessor("textureState")
    RenderStateShard.EmptyTextureStateShard confluxGlyph$texture();
}
