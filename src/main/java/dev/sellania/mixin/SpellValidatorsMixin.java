/*
 * Joins SpellValidators to Ars Nouveau's combined validators: the errors of the mod's own rule and
 * of every rule an add-on registered follow the errors of Ars' own validators, so both spell
 * casting and spell crafting see them.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellValidationError;
import com.hollingsworth.arsnouveau.common.spell.validation.CombinedSpellValidator;

import dev.sellania.api.glyph.SpellValidators;

import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Appends {@link SpellValidators#validate} to every {@link CombinedSpellValidator}. */
@Mixin(value = CombinedSpellValidator.class, remap = false)
public abstract class SpellValidatorsMixin {
    @Inject(method = "validate", at = @At("RETURN"), cancellable = true)
    private void sellaNia$composed(List<AbstractSpellPart> recipe, CallbackInfoReturnable<List<SpellValidationError>> ci) {
        var errors = new ArrayList<>(ci.getReturnValue());
        errors.addAll(SpellValidators.validate(recipe));
        ci.setReturnValue(errors);
    }
}
