/* Stand-in for Ars Nouveau's IContextAttachment: a value stored on a SpellContext under its id. */
package com.hollingsworth.arsnouveau.api.spell;

import net.minecraft.resources.ResourceLocation;

public interface IContextAttachment {
    ResourceLocation id();
}
