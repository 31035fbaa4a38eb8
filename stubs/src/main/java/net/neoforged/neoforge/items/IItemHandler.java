/* Stand-in for NeoForge's IItemHandler: an indexed inventory of item stacks. */
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);
}
