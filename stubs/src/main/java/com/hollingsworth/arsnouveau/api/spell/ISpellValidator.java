/* Stand-in for Ars Nouveau's ISpellValidator: checks a recipe and lists what is wrong with it. */
package com.hollingsworth.arsnouveau.api.spell;

import java.util.List;

public interface ISpellValidator {
    List<SpellValidationError> validate(List<AbstractSpellPart> spellRecipe);
}
