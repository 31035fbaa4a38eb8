/* Stand-in for Ars Nouveau's GuiSpellBook: the spell-crafting screen. validate checks the spell
   being built, then each glyph button's candidate (the spell plus that glyph), with the
   spell-crafting validator unless one is given. */
package com.hollingsworth.arsnouveau.client.gui.book;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.ISpellValidator;
import com.hollingsworth.arsnouveau.api.spell.SpellValidationError;
import com.hollingsworth.arsnouveau.client.gui.buttons.GlyphButton;
import com.hollingsworth.arsnouveau.common.spell.validation.ActionAugmentationPolicyValidator;
import com.hollingsworth.arsnouveau.common.spell.validation.CombinedSpellValidator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.InteractionHand;

public class GuiSpellBook extends SpellSlottedScreen {
    public List<AbstractSpellPart> spell = new ArrayList<>();
    public List<GlyphButton> glyphButtons = new ArrayList<>();
    public List<SpellValidationError> validationErrors = new ArrayList<>();

    public GuiSpellBook(InteractionHand hand) {
        super(hand);
    }

    public void validate() {
        validate(new CombinedSpellValidator(new ActionAugmentationPolicyValidator()));
    }

    public void validate(ISpellValidator validator) {
        validationErrors = validator.validate(spell);
        for (GlyphButton button : glyphButtons) {
            List<AbstractSpellPart> candidate = new ArrayList<>(spell);
            candidate.add(button.abstractSpellPart);
            button.validationErrors = validator.validate(candidate);
        }
    }
}
