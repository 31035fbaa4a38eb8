/* Stand-in for Ars Nouveau's BaseSpellValidationError: an error at a position, worded by a translation code and glyph names. */
package com.hollingsworth.arsnouveau.common.spell.validation;

import java.util.Arrays;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellValidationError;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class BaseSpellValidationError implements SpellValidationError {
    private final int position;
    private final AbstractSpellPart spellPart;
    private final String localizationCode;
    private final Object[] args;

    public BaseSpellValidationError(int position, AbstractSpellPart spellPart, String localizationCode,
            AbstractSpellPart... args) {
        this.position = position;
        this.spellPart = spellPart;
        this.localizationCode = localizationCode;
        this.args = Arrays.stream(args).map(AbstractSpellPart::getLocaleName).toArray();
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public AbstractSpellPart getSpellPart() {
        return spellPart;
    }

    @Override
    public MutableComponent makeTextComponentExisting() {
        return Component.translatable("ars_nouveau.spell.validation.exists." + localizationCode, args);
    }

    @Override
    public MutableComponent makeTextComponentAdding() {
        return Component.translatable("ars_nouveau.spell.validation.adding." + localizationCode, args);
    }
}
