/*
 * Lets a glyph optionally name resource charges for its first trigger and for upfront payment;
 * both default to null, meaning no charge, so implementers override only what they bill.
 */
package dev.sellania.api.glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import dev.sellania.api.resource.ResourceCharge;

import java.util.List;

/** Optional charges a glyph asks for when it triggers; null means no charge. */
public interface TriggerPaidGlyph {
    default ResourceCharge firstCharge(SpellContext context, List<AbstractAugment> augments) { return null; }
    default ResourceCharge upfrontCharge(SpellContext context, List<AbstractAugment> augments) { return null; }
}
