/*
 * Per-resolver hooks stored as a SpellContext attachment under their id. ResolverContexts.derived
 * and quote call them when building successor resolvers.
 */
package dev.sellania.api.context;

import com.hollingsworth.arsnouveau.api.spell.IContextAttachment;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

/**
 * A source segment's own {@link SpellResolver} behaviour, stored as a context attachment.
 * Each hook has one safe default.
 */
public interface ResolverExtension extends IContextAttachment {
    /** Adjust a continuing successor after inheritance. */
    default SpellResolver derive(SpellResolver source, SpellResolver proposed) {
        return proposed;
    }

    /** Provide the quoted specialisation, or null for the unchanged base behaviour. */
    default SpellResolver quote(SpellResolver source, SpellContext context) {
        // Returning null lets another extension, or the source's own factory, supply the resolver.
        return null;
    }
}
