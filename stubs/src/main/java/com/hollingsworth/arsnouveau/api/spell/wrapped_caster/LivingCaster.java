/* Stand-in for Ars Nouveau's LivingCaster: a living entity casting, paying from its mana capability. */
package com.hollingsworth.arsnouveau.api.spell.wrapped_caster;

import com.hollingsworth.arsnouveau.api.mana.IManaCap;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class LivingCaster implements IWrappedCaster {
    public LivingEntity livingEntity;

    public LivingCaster(LivingEntity livingEntity) {
        this.livingEntity = livingEntity;
    }

    public static LivingCaster from(LivingEntity livingEntity) {
        return new LivingCaster(livingEntity);
    }

    private boolean free() {
        return livingEntity instanceof Player player && player.isCreative();
    }

    /** No capability means nothing to pay from, so the cast is allowed. */
    @Override
    public boolean enoughMana(int totalCost) {
        IManaCap mana = CapabilityRegistry.getMana(livingEntity);
        return mana == null || free() || totalCost <= mana.getCurrentMana();
    }

    @Override
    public void expendMana(int totalCost) {
        IManaCap mana = CapabilityRegistry.getMana(livingEntity);
        if (mana != null && !free()) mana.removeMana(totalCost);
    }
}
