/*
 * Data-driven condition that passes only when the glyph registry returns a spell part for the
 * given id, so entries that refer to an optional glyph drop out when that glyph was never
 * registered.
 */
package dev.sellania.internal.content;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.mojang.serialization.MapCodec;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.conditions.ICondition;

/** Requires that the optional building block actually registered. */
public record RegisteredGlyphCondition(ResourceLocation glyph) implements ICondition {
    /**
     * Serialized as a single "glyph" field holding a resource location.
     */
    public static final MapCodec<RegisteredGlyphCondition> CODEC =
            ResourceLocation.CODEC.fieldOf("glyph").xmap(RegisteredGlyphCondition::new, RegisteredGlyphCondition::glyph);

    @SuppressWarnings("deprecation")
    @Override
    public boolean test(IContext context) {
        return GlyphRegistry.getSpellPart(glyph) != null;
    }

    @Override
    public MapCodec<? extends ICondition> codec() {
        return CODEC;
    }
}
