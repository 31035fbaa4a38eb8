/* Stand-in for Ars 'n' Spells' ArsCrossProxySpell: an Iron's spell that casts the Ars spell of a book pool when released. */
package com.otectus.arsnspells.spell.irons;

import com.otectus.arsnspells.spell.CrossCastingHandler;
import com.otectus.arsnspells.spell.target.CastTargetHint;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ArsCrossProxySpell extends AbstractSpell {
    private final int poolId;

    public ArsCrossProxySpell(int poolId) {
        this.poolId = poolId;
    }

    public int getPoolId() {
        return poolId;
    }

    /** The Ars spell pays Ars mana itself. */
    @Override
    public int getManaCost(int level) {
        return 0;
    }

    @Override
    public void onCast(Level world, int level, LivingEntity entity, CastSource source, MagicData data) {
        if (!(entity instanceof Player player)) return;
        ProxyCarrierResolver.Carrier carrier = ProxyCarrierResolver.casting(player, data, poolId);
        if (carrier != null) CrossCastingHandler.castArsSpell(player, carrier.stack(), carrier.entry(),
                UUID.randomUUID(), InteractionHand.MAIN_HAND, CastTargetHint.LOOK);
    }
}
