/* Stand-in for Ars Zero's ArcaneCircleEntity: the decorative circle shown while a multi-phase cast runs. */
package com.github.ars_zero.common.entity;

import com.github.ars_zero.common.casting.CastingStyle;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArcaneCircleEntity extends Entity {
    /** Ticks between scheduleDiscard and the circle's removal. */
    public static final int FADE_TICKS = 10;
    private int discardIn = -1;

    public ArcaneCircleEntity(EntityType<? extends ArcaneCircleEntity> type, Level level) { super(type, level); }

    public void initialize(LivingEntity owner, CastingStyle style) {}

    public void setSyncedRotation(float yaw, float pitch) {
        setYRot(yaw);
        setXRot(pitch);
    }

    public void setCurrentSchoolId(String schoolId) {}

    /** Fades the circle out and removes it after {@link #FADE_TICKS}. */
    public void scheduleDiscard() { if (discardIn < 0) discardIn = FADE_TICKS; }

    @Override
    public void tick() {
        super.tick();
        if (discardIn > 0 && --discardIn == 0) discard();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}
}
