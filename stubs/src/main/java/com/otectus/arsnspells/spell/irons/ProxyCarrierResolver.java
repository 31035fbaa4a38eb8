/*
 * Stand-in for Ars 'n' Spells' ProxyCarrierResolver: finds the book (an item whose custom data maps
 * pool ids to entries under "arsnspells:pools") that carries the Ars spell of an Iron's proxy pool.
 */
package com.otectus.arsnspells.spell.irons;

import com.otectus.arsnspells.spell.CrossModSpell;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class ProxyCarrierResolver {
    private static final String POOLS = "arsnspells:pools";

    private ProxyCarrierResolver() {}

    public record Carrier(ItemStack stack, CrossModSpell entry) {}

    /** Writes {@code entry} into the book for {@code poolId}. */
    public static void store(ItemStack book, int poolId, CrossModSpell entry) {
        CompoundTag data = book.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        CompoundTag pools = data.getCompound(POOLS);
        pools.put(Integer.toString(poolId), entry.save());
        data.put(POOLS, pools);
        book.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
    }

    public static Carrier from(ItemStack stack, int poolId) {
        if (stack == null || stack.isEmpty()) return null;
        CompoundTag pools = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getCompound(POOLS);
        String key = Integer.toString(poolId);
        return pools.contains(key) ? new Carrier(stack, CrossModSpell.load(pools.getCompound(key))) : null;
    }

    /** The carrier in the player's hands, if exactly one hand holds one for the pool. */
    public static Carrier unambiguous(Player player, int poolId) {
        Carrier found = null;
        for (InteractionHand hand : InteractionHand.values()) {
            Carrier carrier = from(player.getItemInHand(hand), poolId);
            if (carrier == null) continue;
            if (found != null) return null;
            found = carrier;
        }
        return found;
    }

    /** The carrier of the cast in progress: the casting item, else the only one in hand. */
    public static Carrier casting(Player player, MagicData data, int poolId) {
        Carrier direct = from(data.getPlayerCastingItem(), poolId);
        return direct != null ? direct : unambiguous(player, poolId);
    }
}
