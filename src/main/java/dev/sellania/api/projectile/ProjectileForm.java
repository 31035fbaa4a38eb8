/*
 * Defines a glyph that replaces a spell projectile with its own carrier. Its first-trigger and
 * upfront charges both come from initialCharge, so the launch cost is the same whichever path
 * bills it.
 */
package dev.sellania.api.projectile;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.sellania.api.glyph.TriggerPaidGlyph;
import dev.sellania.api.resource.ResourceCharge;

import java.util.List;

/** A form that replaces a spell projectile with its own carrier. */
public interface ProjectileForm extends TriggerPaidGlyph {
    /**
     * The result is what ProjectileDispatch.convert returns once a single form and carrier profile
     * are found.
     */
    boolean replace(EntityProjectileSpell vanilla, CarrierProfile profile);

    /** Charge for the form's initial launch; also used as its first and upfront charge. */
    ResourceCharge initialCharge(SpellContext context, List<AbstractAugment> augments);

    @Override default ResourceCharge firstCharge(SpellContext c, List<AbstractAugment> a) {
        return initialCharge(c, a);
    }
    @Override default ResourceCharge upfrontCharge(SpellContext c, List<AbstractAugment> a) {
        return initialCharge(c, a);
    }
}
