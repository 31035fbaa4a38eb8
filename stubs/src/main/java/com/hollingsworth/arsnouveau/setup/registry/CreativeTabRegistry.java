/* Stand-in for Ars Nouveau's CreativeTabRegistry: the glyph ordering (type, then name) used for glyph lists. */
package com.hollingsworth.arsnouveau.setup.registry;

import java.util.Comparator;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

public final class CreativeTabRegistry {
    public static final Comparator<AbstractSpellPart> COMPARE_TYPE_THEN_NAME =
            Comparator.comparing(AbstractSpellPart::getTypeIndex).thenComparing(AbstractSpellPart::getLocaleName);

    private CreativeTabRegistry() {}
}
