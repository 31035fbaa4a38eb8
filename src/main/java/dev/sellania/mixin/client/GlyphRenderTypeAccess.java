/*
 * Exposes the private state field of RenderType's nested CompositeRenderType class, which is named
 * by string because it is not accessible here. The result is the CompositeState that
 * GlyphCompositeStateAccess reads.
 */
package dev.sellania.mixin.client;

import net.minecraft.client.renderer.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the composite state from a vanilla render type. */
@Mixin(targets = "net.minecraft.client.renderer.RenderType$CompositeRenderType")
public interface GlyphRenderTypeAccess {
    @Accessor("state")
    RenderType.CompositeState confluxGlyph$state();
}
