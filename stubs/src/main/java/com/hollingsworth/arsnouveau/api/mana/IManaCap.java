/* Stand-in for Ars Nouveau's IManaCap: an entity's mana pool (current, max, glyph and tier bonuses). */
package com.hollingsworth.arsnouveau.api.mana;

public interface IManaCap {
    double getCurrentMana();

    int getMaxMana();

    void setMaxMana(int max);

    double setMana(double mana);

    double addMana(double manaToAdd);

    double removeMana(double manaToRemove);

    int getGlyphBonus();

    int getBookTier();

}
