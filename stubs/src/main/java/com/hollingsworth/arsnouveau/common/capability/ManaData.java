/* Stand-in for Ars Nouveau's ManaData: the mana numbers stored in an entity's mana attachment. */
package com.hollingsworth.arsnouveau.common.capability;

public class ManaData {
    public double mana;
    public int maxMana;
    public int glyphBonus;
    public int bookTier;
}
