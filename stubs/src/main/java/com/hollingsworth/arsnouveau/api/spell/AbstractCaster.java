/*
 * Stand-in for Ars Nouveau's AbstractCaster: the spell slots stored on a caster item stack
 * (spell book, crossbow...), with the selected slot.
 */
package com.hollingsworth.arsnouveau.api.spell;

import java.util.ArrayList;
import java.util.List;

import com.hollingsworth.arsnouveau.api.registry.SpellCasterRegistry;

import net.minecraft.world.item.ItemStack;

public abstract class AbstractCaster<T extends AbstractCaster<T>> {
    protected final List<Spell> spells = new ArrayList<>();
    protected int slot;

    protected AbstractCaster(int slots) {
        for (int i = 0; i < slots; i++) spells.add(new Spell());
    }

    public int getCurrentSlot() {
        return slot;
    }

    @SuppressWarnings("unchecked")
    public T setCurrentSlot(int slot) {
        this.slot = slot;
        return (T) this;
    }

    public int getMaxSlots() {
        return spells.size();
    }

    public Spell getSpell() {
        return getSpell(slot);
    }

    public Spell getSpell(int slot) {
        return slot >= 0 && slot < spells.size() ? spells.get(slot) : new Spell();
    }

    @SuppressWarnings("unchecked")
    public T setSpell(Spell spell, int slot) {
        spells.set(slot, spell);
        return (T) this;
    }

    /** Stores this caster as the stack's spell data. */
    public void saveToStack(ItemStack stack) {
        SpellCasterRegistry.put(stack, this);
    }

    @SuppressWarnings("unchecked")
    public T setSpell(Spell spell) {
        return setSpell(spell, slot);
    }
}
