/*
 * Stand-in for Iron's Spellbooks' AbstractSpell: a spell a player casts with Iron's mana. Casts
 * complete at once: attemptInitiateCast checks the caster, enters the casting state, pays the mana,
 * runs onCast and leaves the casting state.
 */
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractSpell {
    public abstract int getManaCost(int level);

    public CastResult canBeCastedBy(int level, CastSource source, MagicData data, Player player) {
        return data.getMana() >= getManaCost(level)
                ? new CastResult(true, "") : new CastResult(false, "not enough mana");
    }

    public boolean attemptInitiateCast(ItemStack stack, int level, Level world, Player player,
            CastSource source, boolean triggerCooldown, String castingEquipmentSlot) {
        MagicData data = MagicData.getPlayerMagicData(player);
        if (data.isCasting() || !canBeCastedBy(level, source, data, player).isSuccess()) return false;
        data.initiateCast(this, stack);
        data.setMana(data.getMana() - getManaCost(level));
        try {
            onCast(world, level, player, source, data);
        } finally {
            data.resetCastingState();
        }
        return true;
    }

    public abstract void onCast(Level world, int level, LivingEntity entity, CastSource source, MagicData data);
}
