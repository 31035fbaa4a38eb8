/* Stand-in for Ars Nouveau's IWrappedCaster: whoever casts (living entity, block), and its mana. */
package com.hollingsworth.arsnouveau.api.spell.wrapped_caster;

public interface IWrappedCaster {
    default boolean enoughMana(int totalCost) {
        return true;
    }

    default void expendMana(int totalCost) {}
}
