/*
 * Stand-in for Ars Zero's BaseVoxelEntity: a conjured voxel that carries a spell and resolves it
 * on the block it occupies when it is removed.
 */
package com.github.ars_zero.common.entity;

import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

import net.minecraft.core.Direction;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class BaseVoxelEntity extends Entity {
    protected SpellResolver resolver;

    public BaseVoxelEntity(EntityType<? extends BaseVoxelEntity> type, Level level) { super(type, level); }

    public void setResolver(SpellResolver resolver) { this.resolver = resolver; }

    @Override
    public void remove(Entity.RemovalReason reason) {
        if (!level().isClientSide && !isRemoved()) onRemovalResolve();
        super.remove(reason);
    }

    protected void onRemovalResolve() {
        if (resolver != null) resolver.onResolveEffect(level(), new BlockHitResult(position(), Direction.UP, blockPosition(), false));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}
}
