/*
 * Adds errors after the normal augment policy check of a phrase. The first augment implementing
 * ProjectileForm sets the limits, and every other augment name appearing more times than that form
 * allows gets one error per excess position. Position and part data are read through
 * ProjectileAugmentPositionAccess.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellValidationError;
import com.hollingsworth.arsnouveau.common.spell.validation.ActionAugmentationPolicyValidator;
import com.hollingsworth.arsnouveau.common.spell.validation.BaseSpellValidationError;
import com.hollingsworth.arsnouveau.common.spell.validation.SpellPhraseValidator;

import dev.sellania.api.projectile.ProjectileForm;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies the augment limits of the first projectile form in a phrase to the phrase's other augments.
 */
@Mixin(value = ActionAugmentationPolicyValidator.class, remap = false)
public abstract class ProjectileAugmentLimitMixin {

    @Inject(method = "validatePhrase", at = @At("RETURN"))
    private void conflux$validateProjectileAugmentLimits(
            final SpellPhraseValidator.SpellPhrase phrase,
            final List<SpellValidationError> errors,
            final CallbackInfo ci) {
        for (final AbstractAugment augment : phrase.getAugments()) {
            if (augment instanceof ProjectileForm) {
                conflux$addProjectileAugmentErrors(phrase, errors, augment);
                // Only the first projectile form is consulted. Later forms with a different name
                // are counted like any other augment against its limits.
                return;
            }
        }
    }

    @Unique
    private static void conflux$addProjectileAugmentErrors(
            final SpellPhraseValidator.SpellPhrase phrase,
            final List<SpellValidationError> errors,
            final AbstractSpellPart projectile) {
        phrase.getAugmentPositionMap().forEach((name, positions) -> {
            // The form's own entries are exempt, so repeating the projectile form itself never
            // adds an error here.
            if (projectile.getRegistryName().equals(name)) {
                return;
            }
            final int limit = projectile.getAugmentLimit(name);
            // Positions before the limit are allowed, and each one from index limit onward is an
            // error. For example, a limit of 2 with five positions gives errors at indices 2, 3
            // and 4. A limit at or above the count adds nothing.
            for (int index = limit; index < positions.size(); index++) {
                final ProjectileAugmentPositionAccess excess =
                        (ProjectileAugmentPositionAccess) positions.get(index);
                final AbstractSpellPart part = excess.conflux$spellPart();
                // A zero limit selects a separate message key, since this form allows none of that
                // augment.
                final String key = limit == 0
                        ? "action_augmentation_policy.zero"
                        : "action_augmentation_policy";
                // The error points at the excess part's own position and passes both the form and
                // the part as message arguments.
                errors.add(new BaseSpellValidationError(
                        excess.conflux$position(),
                        part,
                        key,
                        new AbstractSpellPart[]{projectile, part}));
            }
        });
    }
}
