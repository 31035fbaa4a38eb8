/*
 * Stand-in for Ars Nouveau's ManaUtil: an entity's max mana and regeneration from config, attributes
 * and bonuses (posting MaxManaCalcEvent / ManaRegenCalcEvent), and the caster's mana discounts.
 */
package com.hollingsworth.arsnouveau.api.util;

import com.hollingsworth.arsnouveau.api.event.ManaRegenCalcEvent;
import com.hollingsworth.arsnouveau.api.event.MaxManaCalcEvent;
import com.hollingsworth.arsnouveau.api.mana.IManaCap;
import com.hollingsworth.arsnouveau.api.perk.PerkAttributes;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.common.items.curios.DiscountRing;
import com.hollingsworth.arsnouveau.setup.config.ServerConfig;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import top.theillusivec4.curios.api.CuriosApi;

public final class ManaUtil {
    private static double attribute(LivingEntity entity, Holder<Attribute> holder) {
        return entity.getAttribute(holder) == null ? 0 : entity.getAttributeValue(holder);
    }

    public static int getMaxMana(LivingEntity entity) {
        IManaCap mana = CapabilityRegistry.getMana(entity);
        if (mana == null) return 0;
        double max = ServerConfig.INIT_MAX_MANA.get() + attribute(entity, PerkAttributes.MAX_MANA)
                + mana.getGlyphBonus() * ServerConfig.GLYPH_MAX_BONUS.get()
                + mana.getBookTier() * ServerConfig.TIER_MAX_BONUS.get();
        MaxManaCalcEvent event = NeoForge.EVENT_BUS.post(new MaxManaCalcEvent(entity, (int) max));
        return (int) (event.getMax() * (1.0 - event.getReserve()));
    }

    public static double getManaRegen(LivingEntity entity) {
        IManaCap mana = CapabilityRegistry.getMana(entity);
        if (mana == null) return 0;
        double regen = ServerConfig.INIT_MANA_REGEN.get() + attribute(entity, PerkAttributes.MANA_REGEN_BONUS)
                + mana.getGlyphBonus() * ServerConfig.GLYPH_REGEN_BONUS.get()
                + mana.getBookTier() * ServerConfig.TIER_REGEN_BONUS.get();
        return NeoForge.EVENT_BUS.post(new ManaRegenCalcEvent(entity, regen)).getRegen();
    }

    /** Sum of the flat discounts of the discount rings in the caster's curio and armor slots. */
    public static int getPlayerDiscounts(LivingEntity caster, Spell spell, ItemStack casterTool) {
        if (caster == null) return 0;
        int discount = 0;
        IItemHandlerModifiable curios = CuriosApi.getCuriosInventory(caster).map(inv -> inv.getEquippedCurios()).orElse(null);
        if (curios != null) {
            for (int i = 0; i < curios.getSlots(); i++) discount += discount(curios.getStackInSlot(i), spell);
        }
        for (ItemStack stack : caster.getArmorSlots()) discount += discount(stack, spell);
        return discount;
    }

    private static int discount(ItemStack stack, Spell spell) {
        return stack.getItem() instanceof DiscountRing ring ? ring.getManaDiscount(stack, spell) : 0;
    }

    private ManaUtil() {}
}
