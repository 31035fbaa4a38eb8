/* Stand-in for NEG's ThreadwiseSpellResolver: the resolver of a spell running on a focus thread; every resolver it derives stays threadwise. */
package alexthw.not_enough_glyphs.api;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

public class ThreadwiseSpellResolver extends SpellResolver {
    public ThreadwiseSpellResolver(SpellContext context) {
        super(context);
    }

    @Override
    public SpellResolver getNewResolver(SpellContext context) {
        ThreadwiseSpellResolver child = new ThreadwiseSpellResolver(context);
        child.previousResolver = this;
        child.silent = silent;
        return child;
    }
}
