/* Stand-in for Ars Nouveau's DiscountRing: a curio ring that lowers each spell's mana cost by a flat amount. */
package com.hollingsworth.arsnouveau.common.items.curios;

import java.util.List;

import com.hollingsworth.arsnouveau.api.spell.Spell;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class DiscountRing extends Item {
    private final int discount;

    public DiscountRing(int discount) {
        super(new Item.Properties());
        this.discount = discount;
    }

    public int getManaDiscount(ItemStack stack, Spell spell) {
        return discount;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("ars_nouveau.tooltip.mana_discount", discount));
    }
}
