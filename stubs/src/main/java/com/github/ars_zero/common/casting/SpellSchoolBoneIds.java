/* Stand-in for Ars Zero's SpellSchoolBoneIds: names the circle bone (school id) for a spell's first school. */
package com.github.ars_zero.common.casting;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellSchool;

public final class SpellSchoolBoneIds {
    public static final String DEFAULT = "manipulation";

    private SpellSchoolBoneIds() {}

    /** The id of the first school found on the spell's parts, in order, or {@link #DEFAULT}. */
    public static String firstSchoolBoneIdFromSpell(Spell spell) {
        for (AbstractSpellPart part : spell.unsafeList()) {
            for (SpellSchool school : part.getSchools()) return school.getId();
        }
        return DEFAULT;
    }
}
