/* Stand-in for Minecraft's BlockState: a block in a particular state (here, one state per block). */
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.material.PushReaction;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() { return block; }

    public boolean is(TagKey<Block> tag) { return block.builtInRegistryHolder().is(tag); }

    public boolean isAir() { return block.properties().air; }

    public boolean hasBlockEntity() { return block instanceof EntityBlock; }

    public PushReaction getPistonPushReaction() { return block.properties().pushReaction; }

    /** Hardness; negative for unbreakable blocks. */
    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return block.properties().destroyTime; }

    /**
     * Wraps the block's text once more, as Block{Block{...}}; Minecraft prints the block then any
     * property values.
     */
    @Override
    public String toString() { return "Block{" + block + "}"; }
}
