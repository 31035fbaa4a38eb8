/* Stand-in for Ars Nouveau's SpellValidationError: one problem at a recipe position, with its texts. */
package com.hollingsworth.arsnouveau.api.spell;

import net.minecraft.network.chat.MutableComponent;

public interface SpellValidationError {
    int getPosition();

    AbstractSpellPart getSpellPart();

    MutableComponent makeTextComponentExisting();

    MutableComponent makeTextComponentAdding();
}
