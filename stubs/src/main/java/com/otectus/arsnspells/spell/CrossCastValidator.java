/* Stand-in for Ars 'n' Spells' CrossCastValidator: checks a book entry before it is cast. */
package com.otectus.arsnspells.spell;

public final class CrossCastValidator {
    private CrossCastValidator() {}

    public record Result(boolean ok, String reason) {}

    /** Valid when the entry carries an Ars spell and {@code index} is one of {@code count} slots. */
    public static Result validate(CrossModSpell spell, int index, int count) {
        if (spell == null || spell.arsSpellTag().isEmpty()) return new Result(false, "no Ars spell");
        if (index < 0 || index >= count) return new Result(false, "slot out of range");
        return new Result(true, "");
    }
}
