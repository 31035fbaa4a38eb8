/* Stand-in for Ars Nouveau's Glyph item: the item form of one spell part, registered under the part's id. */
package com.hollingsworth.arsnouveau.common.items;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import net.minecraft.world.item.Item;

public class Glyph extends Item {
    public AbstractSpellPart spellPart;

    public Glyph(AbstractSpellPart part) {
        super(new Item.Properties());
        this.spellPart = part;
    }
}
