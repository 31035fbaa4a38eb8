/*
 * Lists fixed augment equivalences, each counted as a number of units of a base glyph;
 * augment_amplify_three, for example, counts as four amplify.
 */
package dev.sellania.internal.zero;

import java.util.List;

/** Declares ArsZero augment equivalents in units of their base glyphs. */
public final class ZeroAugmentWeights {
    public record Definition(String glyph, String base, int units) {}

    /**
     * Names are bare paths without a namespace; the caller prefixes them.
     */
    public static List<Definition> definitions() {
        return List.of(
                new Definition("augment_amplify_two", "glyph_amplify", 2),
                new Definition("augment_amplify_three", "glyph_amplify", 4),
                new Definition("augment_aoe_two", "glyph_aoe", 2),
                new Definition("augment_aoe_three", "glyph_aoe", 4));
    }
    private ZeroAugmentWeights() {}
}
