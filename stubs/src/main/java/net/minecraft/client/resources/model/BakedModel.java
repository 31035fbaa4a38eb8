/* Stand-in for Minecraft's BakedModel: a baked item model, reduced to the texture it draws with. */
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public record BakedModel(ResourceLocation texture) {
}
