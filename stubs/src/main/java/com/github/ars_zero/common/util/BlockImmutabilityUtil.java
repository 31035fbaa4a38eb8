/* Stand-in for Ars Zero's BlockImmutabilityUtil: which blocks Ars Zero's effects may never lift or move. */
package com.github.ars_zero.common.util;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockImmutabilityUtil {
    /** Blocks tagged ars_zero:immutable are never moved. */
    public static final TagKey<Block> IMMUTABLE = TagKey.create(Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath("ars_zero", "immutable"));

    private BlockImmutabilityUtil() {}

    public static boolean isBlockImmutable(Block block) { return block.defaultBlockState().is(IMMUTABLE); }

    /** Air, block entities and tagged blocks are immutable. */
    public static boolean isBlockImmutable(BlockState state) {
        return state.isAir() || state.hasBlockEntity() || isBlockImmutable(state.getBlock());
    }
}
