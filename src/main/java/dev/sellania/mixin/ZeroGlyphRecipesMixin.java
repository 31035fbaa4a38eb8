/*
 * Hands the raw recipe JSON through ZeroGlyphRecipes.filter before RecipeManager decodes it, so
 * recipes of disabled ars_zero glyphs stay out on every recipe load, /reload included.
 */
package dev.sellania.mixin;

import com.google.gson.JsonElement;

import dev.sellania.internal.zero.ZeroGlyphRecipes;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Filters the recipe map that {@link RecipeManager} applies. */
@Mixin(value = RecipeManager.class, remap = false)
public abstract class ZeroGlyphRecipesMixin {
    @ModifyVariable(method = "apply(Ljava/util/Map;Lnet/minecraft/server/packs/resources/ResourceManager;"
            + "Lnet/minecraft/util/profiling/ProfilerFiller;)V", at = @At("HEAD"), argsOnly = true)
    private Map<ResourceLocation, JsonElement> sellaNia$dropDisabledZeroGlyphs(Map<ResourceLocation, JsonElement> recipes) {
        return ZeroGlyphRecipes.filter(recipes);
    }
}
