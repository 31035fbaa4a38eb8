/*
 * Stand-in for Ars Nouveau's ManaCap: the mana capability of a living entity, a view over the
 * entity's mana attachment, so every lookup sees the same pool. Mana stays within [0, max].
 */
package com.hollingsworth.arsnouveau.common.capability;

import com.hollingsworth.arsnouveau.api.mana.IManaCap;
import com.hollingsworth.arsnouveau.setup.registry.AttachmentsRegistry;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public class ManaCap implements IManaCap {
    protected final LivingEntity livingEntity;

    public ManaCap(LivingEntity livingEntity) {
        this.livingEntity = livingEntity;
    }

    private ManaData data() {
        return livingEntity.getData(AttachmentsRegistry.MANA_ATTACHMENT);
    }

    @Override
    public double getCurrentMana() {
        return data().mana;
    }

    @Override
    public int getMaxMana() {
        return data().maxMana;
    }

    @Override
    public void setMaxMana(int max) {
        data().maxMana = Math.max(0, max);
    }

    @Override
    public double setMana(double mana) {
        ManaData data = data();
        data.mana = Math.max(0, Math.min(mana, data.maxMana));
        return data.mana;
    }

    @Override
    public double addMana(double manaToAdd) {
        return setMana(getCurrentMana() + manaToAdd);
    }

    @Override
    public double removeMana(double manaToRemove) {
        return setMana(getCurrentMana() - Math.max(0, manaToRemove));
    }

    @Override
    public int getGlyphBonus() {
        return data().glyphBonus;
    }

    @Override
    public int getBookTier() {
        return data().bookTier;
    }

    public void setReserve(float reserve) {}

    /** Ars sends a mana packet; the stand-in has no client to send to. */
    public void syncToClient(ServerPlayer player) {}
}
