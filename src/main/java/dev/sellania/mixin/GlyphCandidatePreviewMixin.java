/*
 * Changes how the spell book previews glyph candidates. The whole `validate` call runs inside a
 * candidate-validation scope. The errors from its second validator call are then passed through
 * `GlyphCandidateValidation.preview`, which may replace them.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.ISpellValidator;
import com.hollingsworth.arsnouveau.api.spell.SpellValidationError;
import com.hollingsworth.arsnouveau.client.gui.book.GuiSpellBook;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.sellania.internal.presentation.GlyphCandidateValidation;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = GuiSpellBook.class, remap = false)
public abstract class GlyphCandidatePreviewMixin {
    @WrapMethod(method = "validate(Lcom/hollingsworth/arsnouveau/api/spell/ISpellValidator;)V")
    private void conflux$previewScope(ISpellValidator validator, Operation<Void> original) {
        // The scope covers the whole method, so the wrapped validator call below always runs
        // inside it.
        GlyphCandidateValidation.scoped(() -> original.call(validator));
    }

    /**
     * `ordinal = 1` selects the second `ISpellValidator.validate` call in the method; the first
     * call is left alone.
     */
    @WrapOperation(method = "validate(Lcom/hollingsworth/arsnouveau/api/spell/ISpellValidator;)V",
            at = @At(value = "INVOKE", ordinal = 1,
                    target = "Lcom/hollingsworth/arsnouveau/api/spell/ISpellValidator;validate(Ljava/util/List;)Ljava/util/List;"))
    private List<SpellValidationError> conflux$candidate(ISpellValidator validator,
            List<AbstractSpellPart> recipe, Operation<List<SpellValidationError>> original) {
        // The original errors are computed first and given to `preview`, together with the
        // candidate recipe and the validator.
        return GlyphCandidateValidation.preview(validator, recipe, original.call(validator, recipe));
    }
}
