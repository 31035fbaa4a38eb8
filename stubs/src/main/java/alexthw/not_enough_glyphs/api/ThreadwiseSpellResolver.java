/* Stand-in for NEG's ThreadwiseSpellResolver: the resolver of a spell running on a focus thread; it marks the contexts it derives as threadwise. */
package alexthw.not_enough_glyphs.api;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

public class ThreadwiseSpellResolver extends SpellResolver {
    public ThreadwiseSpellResolver(SpellContext context) {
        super(context);
    }

    /** Marks the follow-up context as part of the thread; the resolver itself is the base one. */
    @Override
    public SpellResolver getNewResolver(SpellContext context) {
        context.tag.putBoolean("not_enough_glyphs:threadwise", true);
        return super.getNewResolver(context);
    }
}
