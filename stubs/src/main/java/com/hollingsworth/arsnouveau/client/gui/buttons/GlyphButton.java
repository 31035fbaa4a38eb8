/* Stand-in for Ars Nouveau's GlyphButton: a 16x16 book button for one glyph, carrying the
   validation errors the book last computed for adding it. */
package com.hollingsworth.arsnouveau.client.gui.buttons;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellValidationError;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class GlyphButton extends ANButton {
    public AbstractSpellPart abstractSpellPart;
    public List<SpellValidationError> validationErrors = new ArrayList<>();

    public GlyphButton(int x, int y, AbstractSpellPart part, Button.OnPress onPress) {
        super(x, y, 16, 16, Component.empty(), onPress);
        this.abstractSpellPart = part;
    }
}
