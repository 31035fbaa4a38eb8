/* Stand-in for Ars Nouveau's SpellBook item: holds ten spell slots (see SpellCasterRegistry) of a given tier. */
package com.hollingsworth.arsnouveau.common.items;

import com.hollingsworth.arsnouveau.api.registry.SpellCasterRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod;
import com.hollingsworth.arsnouveau.api.spell.AbstractCaster;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellTier;
import com.hollingsworth.arsnouveau.client.gui.radial_menu.RadialMenuSlot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class SpellBook extends Item {
    public final SpellTier tier;

    public SpellBook(SpellTier tier) {
        super(new Item.Properties());
        this.tier = tier;
    }

    /** One radial slot per spell slot: the first effect as primary icon, the forms before it as secondary. */
    public List<RadialMenuSlot<AbstractSpellPart>> getRadialMenuSlotsForSpellpart(ItemStack stack) {
        AbstractCaster<?> caster = SpellCasterRegistry.from(stack);
        List<RadialMenuSlot<AbstractSpellPart>> slots = new ArrayList<>();
        for (int i = 0; i < caster.getMaxSlots(); i++) {
            Spell spell = caster.getSpell(i);
            AbstractSpellPart primary = null;
            List<AbstractSpellPart> secondary = new ArrayList<>();
            for (AbstractSpellPart part : spell.unsafeList()) {
                if (part instanceof AbstractCastMethod) secondary.add(part);
                if (part instanceof AbstractEffect) {
                    primary = part;
                    break;
                }
            }
            slots.add(new RadialMenuSlot<>(String.valueOf(i + 1), primary, secondary));
        }
        return slots;
    }
}
