/*
 * validate first splits a recipe into phrases and flags any phrase carrying more than one
 * projectile form among its augments. It then appends the errors of every registered rule in
 * registration order.
 */
package dev.sellania.api.glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellValidationError;
import com.hollingsworth.arsnouveau.common.spell.validation.SpellPhraseValidator;

import dev.sellania.api.projectile.ProjectileForm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

/** Validation rules contributed by multiple add-ons compose instead of replacing each other. */
public final class SpellValidators {
    /**
     * A plain LinkedHashMap keyed by rule id; a second rule under the same id throws.
     */
    private static final Map<ResourceLocation, Function<List<AbstractSpellPart>, List<SpellValidationError>>> RULES = new LinkedHashMap<>();

    private SpellValidators() {}

    public static void register(ResourceLocation id, Function<List<AbstractSpellPart>, List<SpellValidationError>> rule) {
        if (RULES.putIfAbsent(id, rule) != null) throw new IllegalArgumentException("Duplicate validator " + id);
    }

    public static List<SpellValidationError> validate(List<AbstractSpellPart> recipe) {
        var errors = new ArrayList<SpellValidationError>();
        for (var phrase : SpellPhraseValidator.splitSpellIntoPhrases(recipe))
            if (phrase.getAugments().stream().filter(ProjectileForm.class::isInstance).count() > 1)
                errors.add(new PayloadError(phrase.getFirstPosition(), phrase.getAction()));
        for (var rule : RULES.values()) errors.addAll(rule.apply(recipe));
        // Every rule always runs, so one recipe can collect both the payload error and rule
        // errors; an empty list means the recipe passed.
        return errors;
    }

    private record PayloadError(int position, AbstractSpellPart spellPart) implements SpellValidationError {
        @Override public int getPosition() { return position; }
        @Override public AbstractSpellPart getSpellPart() { return spellPart; }
        @Override public MutableComponent makeTextComponentExisting() {
            return Component.translatable("ars_conflux.validation.one_payload");
        }
        /**
         * The existing and adding messages both use the same translation key.
         */
        @Override public MutableComponent makeTextComponentAdding() { return makeTextComponentExisting(); }
    }
}
