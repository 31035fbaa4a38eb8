/*
 * Stand-in for Ars Nouveau's SpellPhraseValidator: splits a recipe into phrases (a cast method or
 * effect with the augments after it) and validates each phrase.
 */
package com.hollingsworth.arsnouveau.common.spell.validation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.ISpellValidator;
import com.hollingsworth.arsnouveau.api.spell.SpellValidationError;

import net.minecraft.resources.ResourceLocation;

public abstract class SpellPhraseValidator implements ISpellValidator {
    @Override
    public List<SpellValidationError> validate(List<AbstractSpellPart> spellRecipe) {
        List<SpellValidationError> errors = new ArrayList<>();
        for (SpellPhrase phrase : splitSpellIntoPhrases(spellRecipe)) validatePhrase(phrase, errors);
        return errors;
    }

    protected abstract void validatePhrase(SpellPhrase phrase, List<SpellValidationError> validationErrors);

    /** Each non-augment part starts a phrase; augments before any action form a phrase without one. */
    public static List<SpellPhrase> splitSpellIntoPhrases(List<AbstractSpellPart> recipe) {
        List<SpellPhrase> phrases = new ArrayList<>();
        SpellPhrase current = null;
        for (int i = 0; i < recipe.size(); i++) {
            AbstractSpellPart part = recipe.get(i);
            if (part == null) continue;
            if (current == null || !(part instanceof AbstractAugment)) {
                current = new SpellPhrase();
                phrases.add(current);
            }
            current.add(new SpellPhrase.SpellPartPosition(part, i));
        }
        return phrases;
    }

    public static class SpellPhrase {
        private SpellPartPosition action;
        private final List<SpellPartPosition> augments = new ArrayList<>();
        private int firstPosition = -1;

        void add(SpellPartPosition position) {
            if (firstPosition < 0) firstPosition = position.position;
            if (position.spellPart instanceof AbstractAugment) augments.add(position);
            else action = position;
        }

        public AbstractSpellPart getAction() {
            return action == null ? null : action.spellPart;
        }

        public int getFirstPosition() {
            return firstPosition;
        }

        public List<AbstractAugment> getAugments() {
            return augments.stream().map(p -> (AbstractAugment) p.spellPart).toList();
        }

        /** Each augment id with the positions it appears at, in recipe order. */
        public Map<ResourceLocation, List<SpellPartPosition>> getAugmentPositionMap() {
            Map<ResourceLocation, List<SpellPartPosition>> map = new LinkedHashMap<>();
            for (SpellPartPosition p : augments) {
                map.computeIfAbsent(p.spellPart.getRegistryName(), k -> new ArrayList<>()).add(p);
            }
            return map;
        }

        public static class SpellPartPosition {
            final AbstractSpellPart spellPart;
            final int position;

            public SpellPartPosition(AbstractSpellPart spellPart, int position) {
                this.spellPart = spellPart;
                this.position = position;
            }
        }
    }
}
