/*
 * Prices the part of the remaining spell that this cast must still pay for. The remaining parts go
 * to ForwardedGroups.unmanaged along with augment, dispatch-ownership and effect tests, and the
 * parts it keeps are costed as a new Spell.
 */
package dev.sellania.internal.zero;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import dev.sellania.api.glyph.ArsSpellAccess;
import dev.sellania.internal.billing.ForwardedGroups;
import dev.sellania.internal.billing.VanillaTriggerBilling;

import java.util.List;

public final class ZeroForwardBilling {
	private ZeroForwardBilling() {
	}

	public static double price(SpellContext context, double cost) {
		List<AbstractSpellPart> parts = ArsSpellAccess.parts(context.getRemainingSpell());
		List<AbstractSpellPart> owned = ForwardedGroups.unmanaged(
			parts,
			AbstractAugment.class::isInstance,
			part -> VanillaTriggerBilling.ownsDispatch(context, part),
			AbstractEffect.class::isInstance);
		// Both factors are clamped at zero, so a negative cost gives 0. For example, kept parts
		// costing 40 with a cost of 0.5 give 20, and an empty kept list gives 0 without building a
		// Spell.
		return owned.isEmpty() ? 0D : Math.max(0, new Spell(owned).getCost()) * Math.max(0D, cost);
	}
}
