/* Stand-in for Ars 'n' Spells' ArsCastPayments: the mana quotes held open for cross-cast Ars spells until they finish. */
package com.otectus.arsnspells.casting;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class ArsCastPayments {
    private static final Map<SpellContext, Integer> OPEN = Collections.synchronizedMap(new WeakHashMap<>());

    private ArsCastPayments() {}

    public static void open(SpellContext context, int quote) {
        OPEN.put(context, quote);
    }

    public static void finish(SpellContext context) {
        OPEN.remove(context);
    }
}
