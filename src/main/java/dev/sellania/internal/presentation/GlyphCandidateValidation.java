/*
 * Adjusts the validation errors shown while previewing a candidate glyph appended at the end of a
 * spell. Errors at earlier positions that the candidate causes are rewrapped to point at the
 * candidate's position and part, and keep their texts. Blame comes from PreviewErrors.introduced,
 * which compares the full error list with the errors of the spell without the candidate, plus two
 * special cases inside the last phrase. scoped installs a per-thread cache of prefix results for
 * one draw, so previews that share a prefix validate it only once.
 */
package dev.sellania.internal.presentation;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.ISpellValidator;
import com.hollingsworth.arsnouveau.api.spell.SpellValidationError;
import com.hollingsworth.arsnouveau.common.spell.validation.SpellPhraseValidator;

import dev.sellania.api.projectile.ProjectileForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

public final class GlyphCandidateValidation {
    private record Prefix(ISpellValidator validator, List<AbstractSpellPart> parts) {}

    /**
     * Value key for comparing errors from separate validate runs: record equality over the error
     * class, position, part registry id and both texts.
     */
    private record ErrorKey(
            Class<?> type, int position, ResourceLocation part, Component existing, Component adding) {
        static ErrorKey of(final SpellValidationError error) {
            final var piece = error.getSpellPart();
            return new ErrorKey(
                    error.getClass(),
                    error.getPosition(),
                    piece == null ? null : piece.getRegistryName(),
                    error.makeTextComponentExisting(),
                    error.makeTextComponentAdding());
        }
    }

    /**
     * Wraps another error, moving it to the candidate's position and part while keeping both of
     * its texts.
     */
    private record CandidateError(int position, AbstractSpellPart spellPart, SpellValidationError original)
            implements SpellValidationError {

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
            return original.makeTextComponentExisting();
        }

        @Override
        public MutableComponent makeTextComponentAdding() {
            return original.makeTextComponentAdding();
        }
    }

    /**
     * Unset outside scoped; preview then validates the prefix on every call.
     */
    private static final ThreadLocal<Map<Prefix, List<SpellValidationError>>> CACHE = new ThreadLocal<>();

    public static void scoped(final Runnable draw) {
        final var previous = CACHE.get();
        CACHE.set(new HashMap<>());
        try {
            draw.run();
        } finally {
            // Restoring the earlier map keeps nested scopes intact, and removing the value when
            // there was none leaves nothing behind on the thread.
            if (previous == null) CACHE.remove();
            else CACHE.set(previous);
        }
    }

    public static List<SpellValidationError> preview(
            final ISpellValidator validator, final List<AbstractSpellPart> spell, final List<SpellValidationError> all) {
        final var index = spell.size() - 1;
        // There is nothing to move when the spell is empty or every error already sits at or after
        // the candidate.
        if (index < 0 || all.stream().noneMatch(error -> error.getPosition() < index)) {
            return all;
        }

        // An immutable copy keeps the cache key from changing; validate always receives a fresh
        // ArrayList built from it.
        final var prefix = List.copyOf(spell.subList(0, index));
        final var cache = CACHE.get();
        final var key = new Prefix(validator, prefix);
        final var before = cache == null
                ? validator.validate(new ArrayList<>(prefix))
                : cache.computeIfAbsent(key, ignored -> validator.validate(new ArrayList<>(prefix)));
        final var added = PreviewErrors.introduced(all, before, ErrorKey::of);
        final var candidate = spell.get(index);
        var phraseStartErrors = Set.<ErrorKey>of();
        final var phrases = SpellPhraseValidator.splitSpellIntoPhrases(spell);
        final var activePhrase = phrases.isEmpty() ? null : phrases.get(phrases.size() - 1);
        // Augment case: a pre-existing error at the phrase's first position, not already counted
        // as added, may still stem from the candidate. Validation is rerun with the phrase's other
        // non-projectile augments removed, and errors at that position that the candidate then
        // introduces are kept.
        if (candidate instanceof AbstractAugment
                && activePhrase != null
                && all.stream().anyMatch(error -> error.getPosition() == activePhrase.getFirstPosition()
                        && error.getPosition() < index
                        && !added.contains(error))) {
            final var experiment = new ArrayList<>(spell);
            // Walks downward so that each removal shifts only indices that were already visited.
            for (var augment = index - 1; augment > activePhrase.getFirstPosition(); augment--) {
                if (experiment.get(augment) instanceof AbstractAugment
                        && !(experiment.get(augment) instanceof ProjectileForm))
                    experiment.remove(augment);
            }
            phraseStartErrors = new HashSet<>();
            final var repaired = validator.validate(experiment);
            final var baseline = validator.validate(new ArrayList<>(experiment.subList(0, experiment.size() - 1)));
            for (final var error : PreviewErrors.introduced(repaired, baseline, ErrorKey::of))
                if (error.getPosition() == activePhrase.getFirstPosition())
                    phraseStartErrors.add(ErrorKey.of(error));
        }

        // -1 means no position is marked. A ProjectileForm candidate in a phrase that holds more
        // than one ProjectileForm augment marks the errors at the phrase start.
        var duplicateProjectile = -1;
        if (candidate instanceof ProjectileForm
                && activePhrase != null
                && activePhrase.getAugments().stream()
                                .filter(ProjectileForm.class::isInstance)
                                .count()
                        > 1)
            duplicateProjectile = activePhrase.getFirstPosition();

        final var displayed = new ArrayList<SpellValidationError>(all.size());
        for (final var error : all) {
            // Only errors before the candidate are moved; errors at its own position or later stay
            // as they are.
            final var displaced = error.getPosition() < index
                    && (added.contains(error)
                            || error.getPosition() == duplicateProjectile
                            || phraseStartErrors.contains(ErrorKey.of(error)));
            displayed.add(displaced ? new CandidateError(index, candidate, error) : error);
        }
        return displayed;
    }

    private GlyphCandidateValidation() {}
}
