/* Stand-in for Ars Nouveau's MaxManaCalcEvent: lets listeners change an entity's max mana and reserve. */
package com.hollingsworth.arsnouveau.api.event;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

public class MaxManaCalcEvent extends Event {
    private final LivingEntity entity;
    private int max;
    private float reserve;

    public MaxManaCalcEvent(LivingEntity entity, int max) {
        this.entity = entity;
        this.max = max;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public int getMax() {
        return max;
    }

    public float getReserve() {
        return reserve;
    }

    public void setReserve(float reserve) {
        this.reserve = reserve;
    }
}
