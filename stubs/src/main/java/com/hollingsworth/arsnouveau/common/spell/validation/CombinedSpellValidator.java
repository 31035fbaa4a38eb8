/* Stand-in for Ars Nouveau's CombinedSpellValidator: runs each of its validators and lists all their errors. */
package com.hollingsworth.arsnouveau.common.spell.validation;

import java.util.ArrayList;
import java.util.List;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.ISpellValidator;
import com.hollingsworth.arsnouveau.api.spell.SpellValidationError;

public class CombinedSpellValidator implements ISpellValidator {
    private final List<ISpellValidator> validators;

    public CombinedSpellValidator(ISpellValidator... validators) {
        this.validators = List.of(validators);
    }

    @Override
    public List<SpellValidationError> validate(List<AbstractSpellPart> spellRecipe) {
        List<SpellValidationError> errors = new ArrayList<>();
        for (ISpellValidator validator : validators) errors.addAll(validator.validate(spellRecipe));
        return errors;
    }
}
