/* Stand-in for Ars Nouveau's ActionAugmentationPolicyValidator: each augment must be compatible with its phrase's action and within its limit. */
package com.hollingsworth.arsnouveau.common.spell.validation;

import java.util.List;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellValidationError;

public class ActionAugmentationPolicyValidator extends SpellPhraseValidator {
    @Override
    protected void validatePhrase(SpellPhrase phrase, List<SpellValidationError> validationErrors) {
        AbstractSpellPart action = phrase.getAction();
        if (action == null) return;
        phrase.getAugmentPositionMap().forEach((id, positions) -> {
            int limit = action.getAugmentLimit(id);
            for (int i = 0; i < positions.size(); i++) {
                SpellPhrase.SpellPartPosition position = positions.get(i);
                AbstractSpellPart augment = position.spellPart;
                if (!action.compatibleAugments.contains(augment)) {
                    validationErrors.add(new BaseSpellValidationError(position.position, augment,
                            "action_augmentation_compatibility", action, augment));
                } else if (i >= limit) {
                    validationErrors.add(new BaseSpellValidationError(position.position, augment,
                            limit == 0 ? "action_augmentation_policy.zero" : "action_augmentation_policy", action, augment));
                }
            }
        });
    }
}
