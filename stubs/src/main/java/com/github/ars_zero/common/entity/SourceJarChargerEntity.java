/*
 * Stand-in for Ars Zero's SourceJarChargerEntity: a convergence charger that carries an amount of
 * Source and the block position it drew that Source from.
 */
package com.github.ars_zero.common.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class SourceJarChargerEntity extends Entity {
    private int sourceAmount;
    private BlockPos sourceOriginPos;

    public SourceJarChargerEntity(EntityType<? extends SourceJarChargerEntity> type, Level level) { super(type, level); }

    public void setInitialSourceAmount(int amount) { this.sourceAmount = Math.max(0, amount); }

    public int getSourceAmount() { return sourceAmount; }

    public void setSourceOriginPos(BlockPos pos) { this.sourceOriginPos = pos; }

    public BlockPos getSourceOriginPos() { return sourceOriginPos; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}
}
