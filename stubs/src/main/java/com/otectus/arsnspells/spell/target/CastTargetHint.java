/* Stand-in for Ars 'n' Spells' CastTargetHint: where a cross-cast Ars spell is aimed. */
package com.otectus.arsnspells.spell.target;

public enum CastTargetHint {
    /** Cast as from the held item, along the caster's look. */
    LOOK,
    /** Cast on the caster itself. */
    SELF
}
