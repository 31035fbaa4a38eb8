/* Stand-in for Ars 'n' Spells' CrossModSpell: a book entry carrying an encoded Ars spell, saved as {ars_spell: ...}. */
package com.otectus.arsnspells.spell;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

public final class CrossModSpell {
    private final CompoundTag arsSpell;

    public CrossModSpell(CompoundTag arsSpell) {
        this.arsSpell = arsSpell;
    }

    public Optional<CompoundTag> arsSpellTag() {
        return arsSpell == null || arsSpell.isEmpty() ? Optional.empty() : Optional.of(arsSpell.copy());
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        if (arsSpell != null) tag.put("ars_spell", arsSpell.copy());
        return tag;
    }

    public static CrossModSpell load(CompoundTag tag) {
        return new CrossModSpell(tag.getCompound("ars_spell"));
    }
}
