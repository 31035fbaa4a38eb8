/* Stand-in for Minecraft's BlockEntity: data and behaviour attached to one block position. */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    protected final BlockPos worldPosition;
    protected Level level;

    protected BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.worldPosition = pos.immutable();
    }

    public BlockPos getBlockPos() { return worldPosition; }

    public void setLevel(Level level) { this.level = level; }
}
