/* Stand-in for Ars Nouveau's GlyphRecipe: the scribing recipe that makes a glyph item from inputs and experience. */
package com.hollingsworth.arsnouveau.common.crafting.recipes;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;

public class GlyphRecipe implements Recipe<RecipeInput> {
    public final ResourceLocation output;

    public GlyphRecipe(ResourceLocation output) {
        this.output = output;
    }

    /** The glyph this recipe scribes, looked up by the output id. */
    public AbstractSpellPart getSpellPart() {
        return GlyphRegistry.getSpellPart(output);
    }
}
