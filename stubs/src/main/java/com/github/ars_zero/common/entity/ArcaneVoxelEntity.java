/* Stand-in for Ars Zero's ArcaneVoxelEntity: a voxel whose spell resolves once, on removal, and is then spent. */
package com.github.ars_zero.common.entity;

import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class ArcaneVoxelEntity extends BaseVoxelEntity {
    public ArcaneVoxelEntity(EntityType<? extends ArcaneVoxelEntity> type, Level level) { super(type, level); }

    @Override
    protected void onRemovalResolve() {
        SpellResolver spent = resolver;
        resolver = null;
        if (spent != null) spent.onResolveEffect(level(), new BlockHitResult(position(), Direction.UP, blockPosition(), false));
    }
}
