/*
 * J27: a projectile form gets augment limits in its config (ProjectileAugmentConfigMixin), and an
 * augment used in its phrase past the form's limit gives Ars' validation error
 * (ProjectileAugmentLimitMixin); the form shows the projectile type label
 * (ProjectileGlyphTypeMixin); SpellValidators flags a phrase with two forms, and its rules, an
 * add-on's included, refuse a player's cast through Ars' combined validator before mana is spent.
 */
package dev.sellania.api.glyph;

import static org.junit.jupiter.api.Assertions.*;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.SpellValidationError;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;
import com.hollingsworth.arsnouveau.common.spell.method.MethodProjectile;
import com.hollingsworth.arsnouveau.common.spell.validation.ActionAugmentationPolicyValidator;
import com.hollingsworth.arsnouveau.common.spell.validation.BaseSpellValidationError;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import com.mojang.authlib.GameProfile;

import dev.sellania.api.projectile.CarrierRegistry;
import dev.sellania.TestGame;
import dev.sellania.api.projectile.Flights;
import dev.sellania.api.resource.ArsManaPools;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.Test;

/**
 * Two checks of projectile forms: the first drives Ars' augment-policy validator and
 * SpellValidators directly on glyph lists, and the second casts through a player's resolver and
 * watches both the mana pool and the chat messages to see that a refused cast costs nothing.
 */
class ProjectileFormValidationTest {
    @Test
    void formLimitsItsPhraseAndShowsItsType() throws Exception {
        // The form's id becomes ars_conflux_test:limited, and its augment limits live in the
        // form's own config values.
        var form = new Flights.Form("limited");
        // Building the spec and loading it into a temporary TOML file gives the form's config
        // values a loaded config before PER_SPELL_LIMITS is set below; the file is deleted in the
        // finally even if loading throws.
        var builder = new ModConfigSpec.Builder();
        form.buildConfig(builder);
        var file = Files.createTempFile("conflux-form", ".toml");
        try {
            builder.build().load(file);
        } finally {
            Files.delete(file);
        }
        // Each entry is augment id, then "=", then the most uses allowed per spell, so amplify may
        // appear once and dampen not at all.
        form.PER_SPELL_LIMITS.set(List.of("ars_nouveau:glyph_amplify=1", "ars_nouveau:glyph_dampen=0"));
        // A zero-cost effect that lists the form and both augments as compatible, so the validator
        // judges the augments by the form's limits rather than rejecting them as incompatible.
        var action = new AbstractEffect(CarrierRegistry.id("ars_conflux_test:limited_action"), "Action") {
            @Override public int getDefaultManaCost() { return 0; }
            @Override protected Set<AbstractAugment> getCompatibleAugments() {
                return Set.of(form, AugmentAmplify.INSTANCE, AugmentDampen.INSTANCE);
            }
        };
        var amplify = AugmentAmplify.INSTANCE;
        // Positions are 0 action, 1 form, 2 amplify, 3 amplify, 4 dampen, 5 form; the second
        // amplify (3) passes the limit of 1 and the dampen (4) passes the limit of 0.
        List<SpellValidationError> errors = new ActionAugmentationPolicyValidator()
                .validate(List.of(action, form, amplify, amplify, AugmentDampen.INSTANCE, form));
        assertEquals(List.of(3, 4), errors.stream().map(SpellValidationError::getPosition).toList());
        // The component's string form shows its translation key in quotes, so the first error uses
        // the plain policy key and the zero-limit error the ".zero" variant.
        assertTrue(errors.get(0).makeTextComponentExisting().toString().contains("exists.action_augmentation_policy'"));
        assertTrue(errors.get(1).makeTextComponentExisting().toString().contains("exists.action_augmentation_policy.zero'"));

        // Only the form's type label is checked for the projectile key; an Ars augment keeps a
        // label outside the ars_conflux keys.
        assertTrue(form.getTypeName().toString().contains("'ars_conflux.glyph_type.projectile'"));
        assertFalse(amplify.getTypeName().toString().contains("ars_conflux"));

        // One form in a phrase yields no error from the combined rules.
        assertEquals(List.of(), SpellValidators.validate(List.of(action, form, amplify)));
        // Two different forms yield one error, placed at position 0 (the phrase start) rather than
        // at either form.
        var twoForms = SpellValidators.validate(List.of(action, amplify, form, new Flights.Form("other")));
        assertEquals(1, twoForms.size());
        assertEquals(0, twoForms.get(0).getPosition());
        assertTrue(twoForms.get(0).makeTextComponentExisting().toString().contains("ars_conflux.validation.one_payload"));
    }

    /**
     * The player records each system message in said, so the refusal text can be compared exactly;
     * a 1000 maximum and a full pool make any spending visible.
     */
    @Test
    void castWithTwoFormsOrAnAddonRuleErrorIsRefusedBeforePaying() {
        var level = TestGame.level();
        List<String> said = new ArrayList<>();
        var player = new ServerPlayer(TestGame.server(), level, new GameProfile(UUID.randomUUID(), "Caster")) {
            @Override public void sendSystemMessage(Component message) { said.add(message.getString()); }
        };
        CapabilityRegistry.getMana(player).setMaxMana(1000);
        ArsManaPools.of(player).set(1000);
        var form = new Flights.Form("validated_a");
        var other = new Flights.Form("validated_b");
        var banned = new Flights.Form("validated_banned");
        // As the add-on that owns a form does, the forms are made compatible with Projectile.
        MethodProjectile.INSTANCE.compatibleAugments.addAll(Set.of(form, other, banned));
        // A refused cast returns false, leaves all 1000 mana, and sends exactly one message, the
        // translated one_payload text.
        assertFalse(Flights.resolver(player, MethodProjectile.INSTANCE, form, other, EffectHarm.INSTANCE).onCast(ItemStack.EMPTY, level));
        assertEquals(1000, ArsManaPools.of(player).current());
        assertEquals(List.of(Component.translatable("ars_conflux.validation.one_payload").getString()), said);

        // With a single form the cast goes through and some mana is spent.
        assertTrue(Flights.resolver(player, MethodProjectile.INSTANCE, form, EffectHarm.INSTANCE).onCast(ItemStack.EMPTY, level));
        assertTrue(ArsManaPools.of(player).current() < 1000);

        // The add-on rule reports the banned form at its index in the recipe under the key
        // test_banned, and reports nothing when it is absent.
        SpellValidators.register(ResourceLocation.parse("ars_conflux_test:no_banned"), recipe -> recipe.contains(banned)
                ? List.of(new BaseSpellValidationError(recipe.indexOf(banned), banned, "test_banned")) : List.of());
        // The balance is read again because the successful cast above already spent part of it.
        var before = ArsManaPools.of(player).current();
        assertFalse(Flights.resolver(player, MethodProjectile.INSTANCE, banned, EffectHarm.INSTANCE).onCast(ItemStack.EMPTY, level));
        assertEquals(before, ArsManaPools.of(player).current());
        // No translation exists for this key, so the message shows the raw key, which is the given
        // key behind the ars_nouveau.spell.validation.exists. prefix.
        assertEquals("ars_nouveau.spell.validation.exists.test_banned", said.getLast());
    }
}
