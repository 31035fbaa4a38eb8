/* Stand-in for Ars Nouveau's ManaRegenCalcEvent: lets listeners change an entity's mana regeneration. */
package com.hollingsworth.arsnouveau.api.event;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

public class ManaRegenCalcEvent extends Event {
    private final LivingEntity entity;
    private double regen;

    public ManaRegenCalcEvent(LivingEntity entity, double regen) {
        this.entity = entity;
        this.regen = regen;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public double getRegen() {
        return regen;
    }
}
