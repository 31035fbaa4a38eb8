/* Stand-in for Iron's Spellbooks' SpellSelectionManager: only the equipment slot names the mod reads. */
package io.redspace.ironsspellbooks.api.magic;

public final class SpellSelectionManager {
    public static final String OFFHAND = "offhand";

    private SpellSelectionManager() {}
}
