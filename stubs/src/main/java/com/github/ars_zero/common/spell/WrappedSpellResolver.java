/* Stand-in for Ars Zero's WrappedSpellResolver: a SpellResolver that remembers which cast phase it resolves. */
package com.github.ars_zero.common.spell;

import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

public class WrappedSpellResolver extends SpellResolver {
    public final SpellPhase phase;

    public WrappedSpellResolver(SpellResolver inner, SpellPhase phase) {
        super(inner.spellContext);
        this.silent = inner.silent;
        this.previousResolver = inner.previousResolver;
        this.phase = phase;
    }

    /** The phase of the resolver or its nearest wrapped ancestor, else the context's current phase. */
    public static SpellPhase extractPhase(SpellResolver resolver, MultiPhaseCastContext context) {
        for (SpellResolver r = resolver; r != null; r = r.previousResolver) {
            if (r instanceof WrappedSpellResolver wrapped) return wrapped.phase;
        }
        return context == null ? null : context.currentPhase;
    }
}
