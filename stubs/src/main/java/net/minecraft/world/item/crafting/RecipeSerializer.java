/* Stand-in for Minecraft's RecipeSerializer: decodes one recipe type from data pack JSON. */
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

public interface RecipeSerializer<T extends Recipe<?>> {
    MapCodec<T> codec();
}
