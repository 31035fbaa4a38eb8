/* Stand-in for Ars Nouveau's GlyphRecipe: the scribing recipe that makes a glyph item from inputs and experience. */
package com.hollingsworth.arsnouveau.common.crafting.recipes;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;

public class GlyphRecipe implements Recipe<RecipeInput> {
    /** The ars_nouveau:glyph serializer; decodes only the output id ({"output": {"id": ...}}). */
    public static final RecipeSerializer<GlyphRecipe> SERIALIZER = () -> new MapCodec<>() {
        @Override
        public <T> DataResult<GlyphRecipe> decode(DynamicOps<T> ops, MapLike<T> input) {
            return ops.getMap(input.get("output")).flatMap(output -> ops.getStringValue(output.get("id")))
                    .map(id -> new GlyphRecipe(ResourceLocation.parse(id)));
        }
    };

    public final ResourceLocation output;

    public GlyphRecipe(ResourceLocation output) {
        this.output = output;
    }

    /** The glyph this recipe scribes, looked up by the output id. */
    public AbstractSpellPart getSpellPart() {
        return GlyphRegistry.getSpellPart(output);
    }
}
