/*
 * Lets an external input source claim spells through supports and then shape the cast: chanting,
 * chant lengths, permission, cooldowns, and callbacks for release and progress. Every hook except
 * supports has a default, so a provider overrides only what it changes.
 */
package dev.sellania.api.casting;

import com.hollingsworth.arsnouveau.api.spell.Spell;

import java.util.List;
import java.util.UUID;

/** Optional policy and lifecycle participant for nonstandard spell input. */
public interface ActiveCastProvider {
    /** Whether this provider handles the given spell. */
    boolean supports(Spell spell);

    /** Whether chanting is enabled for the request; off by default. */
    default boolean chantingEnabled(ActiveCastRequest request) {
        return false;
    }

    /** Chant durations in ticks; empty by default. */
    default List<Integer> chantTicks(ActiveCastRequest request) {
        return List.of();
    }

    /** Whether the request is allowed. */
    default boolean allowed(ActiveCastRequest request) {
        return true;
    }

    /** Rejection for the request, or null when {@link #allowed} permits it. */
    default CastRejection rejection(ActiveCastRequest request) {
        // By default the rejection is derived from allowed: a refused request yields a
        // CastRejection built from null and -1L, so overriding allowed alone is enough to block a
        // cast.
        return allowed(request) ? null : new CastRejection(null, -1L);
    }

    /** Cooldowns to apply for the request; none by default. */
    default List<CooldownQuote> cooldowns(ActiveCastRequest request) {
        return List.of();
    }

    /** Called when the request is released, with the recipes it dispatched. */
    default void released(ActiveCastRequest request, List<Spell> dispatchedRecipes) {}

    /** Reports chanting progress; does nothing by default. */
    default void chantProgress(ActiveCastRequest request, UUID token, int duration,
                               int remaining) {}
}
