/*
 * Decides which blocks the zero features may relocate, but only while the zeroFixes startup option
 * is on. When it is off, immutable reports false and movable reports true for every block.
 */
package dev.sellania.internal.zero;

import dev.sellania.config.ConfluxStartupConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;

/** Consolidates ArsZero block-relocation denial decisions. */
public final class ZeroBlockSafety {
    /**
     * Blocks in the shared c:relocation_not_supported tag are refused by both checks while they
     * apply.
     */
    private static final TagKey<Block> NO_RELOCATION = TagKey.create(Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath("c", "relocation_not_supported"));

    private ZeroBlockSafety() {}

    public static boolean immutable(Block block) {
        return ConfluxStartupConfig.zeroFixes() && block.defaultBlockState().is(NO_RELOCATION);
    }

    public static boolean movable(Level level, BlockPos pos, BlockState state) {
        if (!ConfluxStartupConfig.zeroFixes()) return true;
        var reaction = state.getPistonPushReaction();
        // All five must hold: inside build height, no block entity, not tagged, breakable (a
        // negative destroy speed marks unbreakable blocks), and a push reaction of NORMAL or
        // PUSH_ONLY.
        return !level.isOutsideBuildHeight(pos)
                && !state.hasBlockEntity()
                && !state.is(NO_RELOCATION)
                && state.getDestroySpeed(level, pos) >= 0f
                && (reaction == PushReaction.NORMAL || reaction == PushReaction.PUSH_ONLY);
    }
}
