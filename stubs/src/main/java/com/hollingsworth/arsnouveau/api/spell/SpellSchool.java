/* Stand-in for Ars Nouveau's SpellSchool: a named school of magic that glyphs belong to. */
package com.hollingsworth.arsnouveau.api.spell;

public class SpellSchool {
    private final String id;

    public SpellSchool(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }
}
