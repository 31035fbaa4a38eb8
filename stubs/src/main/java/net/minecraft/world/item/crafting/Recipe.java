/* Stand-in for Minecraft's Recipe: a recipe over some kind of input (only its identity matters here). */
package net.minecraft.world.item.crafting;

public interface Recipe<T extends RecipeInput> {
}
