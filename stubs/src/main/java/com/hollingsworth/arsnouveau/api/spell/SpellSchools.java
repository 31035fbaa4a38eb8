/* Stand-in for Ars Nouveau's SpellSchools: the built-in schools. */
package com.hollingsworth.arsnouveau.api.spell;

public final class SpellSchools {
    public static final SpellSchool MANIPULATION = new SpellSchool("manipulation");

    private SpellSchools() {}
}
