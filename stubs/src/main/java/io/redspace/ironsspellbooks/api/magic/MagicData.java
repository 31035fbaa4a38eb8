/* Stand-in for Iron's Spellbooks' MagicData: an entity's Iron's mana and current cast. */
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class MagicData {
    private static final Map<LivingEntity, MagicData> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    private float mana;
    private AbstractSpell castingSpell;
    private ItemStack castingItem = ItemStack.EMPTY;

    public static MagicData getPlayerMagicData(LivingEntity entity) {
        return DATA.computeIfAbsent(entity, e -> new MagicData());
    }

    public float getMana() {
        return mana;
    }

    public void setMana(float mana) {
        this.mana = Math.max(0, mana);
    }

    public boolean isCasting() {
        return castingSpell != null;
    }

    public void initiateCast(AbstractSpell spell, ItemStack item) {
        castingSpell = spell;
        castingItem = item;
    }

    public void resetCastingState() {
        castingSpell = null;
        castingItem = ItemStack.EMPTY;
    }

    public ItemStack getPlayerCastingItem() {
        return castingItem;
    }
}
