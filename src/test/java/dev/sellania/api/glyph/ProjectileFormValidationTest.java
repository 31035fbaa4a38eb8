/*
 * J27: a projectile form gets augment limits in its config (ProjectileAugmentConfigMixin), and an
 * augment used in its phrase past the form's limit gives Ars' validation error
 * (ProjectileAugmentLimitMixin); the form shows the projectile type label
 * (ProjectileGlyphTypeMixin); SpellValidators flags a phrase with two forms.
 */
package dev.sellania.api.glyph;

import static org.junit.jupiter.api.Assertions.*;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.SpellValidationError;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;
import com.hollingsworth.arsnouveau.common.spell.validation.ActionAugmentationPolicyValidator;

import dev.sellania.api.projectile.CarrierRegistry;
import dev.sellania.api.projectile.Flights;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.Test;

class ProjectileFormValidationTest {
    @Test
    void formLimitsItsPhraseAndShowsItsType() throws Exception {
        var form = new Flights.Form("limited");
        var builder = new ModConfigSpec.Builder();
        form.buildConfig(builder);
        var file = Files.createTempFile("conflux-form", ".toml");
        try {
            builder.build().load(file);
        } finally {
            Files.delete(file);
        }
        form.PER_SPELL_LIMITS.set(List.of("ars_nouveau:glyph_amplify=1", "ars_nouveau:glyph_dampen=0"));
        var action = new AbstractEffect(CarrierRegistry.id("ars_conflux_test:limited_action"), "Action") {
            @Override public int getDefaultManaCost() { return 0; }
            @Override protected Set<AbstractAugment> getCompatibleAugments() {
                return Set.of(form, AugmentAmplify.INSTANCE, AugmentDampen.INSTANCE);
            }
        };
        var amplify = AugmentAmplify.INSTANCE;
        List<SpellValidationError> errors = new ActionAugmentationPolicyValidator()
                .validate(List.of(action, form, amplify, amplify, AugmentDampen.INSTANCE, form));
        assertEquals(List.of(3, 4), errors.stream().map(SpellValidationError::getPosition).toList());
        assertTrue(errors.get(0).makeTextComponentExisting().toString().contains("exists.action_augmentation_policy'"));
        assertTrue(errors.get(1).makeTextComponentExisting().toString().contains("exists.action_augmentation_policy.zero'"));

        assertTrue(form.getTypeName().toString().contains("'ars_conflux.glyph_type.projectile'"));
        assertFalse(amplify.getTypeName().toString().contains("ars_conflux"));

        assertEquals(List.of(), SpellValidators.validate(List.of(action, form, amplify)));
        var twoForms = SpellValidators.validate(List.of(action, amplify, form, new Flights.Form("other")));
        assertEquals(1, twoForms.size());
        assertEquals(0, twoForms.get(0).getPosition());
        assertTrue(twoForms.get(0).makeTextComponentExisting().toString().contains("ars_conflux.validation.one_payload"));
    }
}
