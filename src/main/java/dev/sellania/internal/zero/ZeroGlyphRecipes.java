/*
 * Removes glyph recipes for disabled ars_zero spell parts in two ways: from raw recipe JSON
 * through filter, or from a loaded RecipeManager through afterConfigsLoaded. Both paths do nothing
 * unless ConfluxStartupConfig.zeroFixes() is on. Both use the same disabled test.
 */
package dev.sellania.internal.zero;

import com.google.gson.JsonElement;
import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.common.crafting.recipes.GlyphRecipe;

import dev.sellania.config.ConfluxStartupConfig;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeManager;

public final class ZeroGlyphRecipes {
	private ZeroGlyphRecipes() {
	}

	public static Map<ResourceLocation, JsonElement> filter(Map<ResourceLocation, JsonElement> recipes) {
		if (!ConfluxStartupConfig.zeroFixes()) {
			return recipes;
		}
		return filter(recipes, ZeroGlyphRecipes::disabled);
	}

	/**
	 * A part counts as disabled only when it is registered, its config has loaded and isEnabled()
	 * reports false. A part with a missing or unloaded config keeps its recipe here, leaving
	 * removal to a later afterConfigsLoaded pass.
	 */
	private static boolean disabled(ResourceLocation id) {
		if (!(GlyphRegistry.getSpellPart(id) instanceof AbstractSpellPart part)
				|| part.CONFIG == null
				|| !part.CONFIG.isLoaded()) {
			return false;
		}
		return !part.isEnabled();
	}

	public static void afterConfigsLoaded(RecipeManager manager) {
		if (!ConfluxStartupConfig.zeroFixes()) {
			return;
		}
		var recipes = manager.getRecipes();
		var filtered = recipes.stream()
			.filter(holder -> !(holder.value() instanceof GlyphRecipe recipe
				&& recipe.getSpellPart().getRegistryName().getNamespace().equals("ars_zero")
				&& disabled(recipe.getSpellPart().getRegistryName())))
			.toList();
		// replaceRecipes is called only when at least one recipe was dropped, so a run with
		// nothing disabled leaves the manager untouched.
		if (filtered.size() != recipes.size()) {
			manager.replaceRecipes(filtered);
		}
	}

	public static Map<ResourceLocation, JsonElement> filter(
		Map<ResourceLocation, JsonElement> recipes,
		Predicate<ResourceLocation> disabled) {
		// Copy-on-write: the input map is returned as it is unless a recipe is removed. The copy
		// is a LinkedHashMap, so the remaining entries keep their order. Removing from the copy
		// rather than from recipes avoids changing the map being iterated.
		Map<ResourceLocation, JsonElement> filtered = null;
		for (var entry : recipes.entrySet()) {
			var output = zeroGlyphOutput(entry.getValue());
			if (output == null || !disabled.test(output)) {
				continue;
			}
			if (filtered == null) {
				filtered = new LinkedHashMap<>(recipes);
			}
			filtered.remove(entry.getKey());
		}
		return filtered == null ? recipes : filtered;
	}

	/**
	 * Returns an id only for an object whose type is the string ars_nouveau:glyph and whose
	 * output.id parses to an ars_zero location. Any other shape, including missing or non-string
	 * fields, yields null, and that recipe is kept.
	 */
	private static ResourceLocation zeroGlyphOutput(JsonElement value) {
		if (!value.isJsonObject()) {
			return null;
		}
		var object = value.getAsJsonObject();
		var type = object.get("type");
		if (type == null || !type.isJsonPrimitive() || !type.getAsJsonPrimitive().isString()
				|| !type.getAsString().equals("ars_nouveau:glyph")) {
			return null;
		}
		var output = object.get("output");
		if (output == null || !output.isJsonObject()) {
			return null;
		}
		var id = output.getAsJsonObject().get("id");
		if (id == null || !id.isJsonPrimitive() || !id.getAsJsonPrimitive().isString()) {
			return null;
		}
		var parsed = ResourceLocation.tryParse(id.getAsString());
		return parsed != null && parsed.getNamespace().equals("ars_zero") ? parsed : null;
	}
}
