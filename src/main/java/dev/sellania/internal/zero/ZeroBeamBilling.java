/*
 * Prices a beam's forward cost by passing the context and EffectBeam's resolver mana cost
 * multiplier to ZeroForwardBilling.price.
 */
package dev.sellania.internal.zero;

import com.github.ars_zero.common.glyph.EffectBeam;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;

/** Prices ArsZero Beam's forward cost through the shared billing core. */
public final class ZeroBeamBilling {
    private ZeroBeamBilling() {}

    public static double forwardCost(SpellContext context) {
        return ZeroForwardBilling.price(context, EffectBeam.INSTANCE.getResolverManaCostMultiplier());
    }
}
