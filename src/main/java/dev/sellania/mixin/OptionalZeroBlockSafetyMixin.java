/*
 * Adds ZeroBlockSafety's movable check to three block operations in the resolver event handlers.
 * After an effect resolves, the immutability test also fails blocks that are not movable at the
 * hit position. While an effect is resolving, unmovable blocks are kept out of the capture map and
 * their setBlock call is skipped.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.event.EffectResolveEvent;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import dev.sellania.internal.zero.ZeroBlockSafety;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Makes the resolver event handlers treat blocks that ZeroBlockSafety rejects
 * as immutable: they are neither captured nor removed.
 */
@Pseudo
@Mixin(targets = "com.github.ars_zero.event.ArsZeroResolverEvents", remap = false)
public abstract class OptionalZeroBlockSafetyMixin {
    @WrapOperation(
            method = "onEffectResolved",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/github/ars_zero/common/util/BlockImmutabilityUtil;isBlockImmutable(Lnet/minecraft/world/level/block/state/BlockState;)Z"
            )
    )
    private static boolean sellaNia$postCapture(
            BlockState state,
            Operation<Boolean> original,
            @Local(argsOnly = true) EffectResolveEvent.Post event
    ) {
        // The original test runs first and short-circuits, so an already immutable block never
        // reaches ZeroBlockSafety. The position is the hit block, whose state this is; a hit on
        // its top, east or south face lies on the next block's boundary, so the location is
        // floored only when the hit is not a block hit.
        return original.call(state) || !ZeroBlockSafety.movable(
                event.world,
                event.rayTraceResult instanceof BlockHitResult hit
                        ? hit.getBlockPos()
                        : BlockPos.containing(event.rayTraceResult.getLocation()),
                state
        );
    }

    @WrapOperation(
            method = "onEffectResolving",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/util/Map;put(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;"
            )
    )
    private static Object sellaNia$capture(
            Map<Object, Object> target,
            Object position,
            Object state,
            Operation<Object> original,
            @Local(argsOnly = true) EffectResolveEvent.Pre event
    ) {
        // Skip capturing blocks that may not be moved.
        if (position instanceof BlockPos pos
                && state instanceof BlockState blockState
                && !ZeroBlockSafety.movable(event.world, pos, blockState)) {
            // Returning null without calling put leaves the map unchanged and reports no previous
            // mapping, as put does for a new key.
            return null;
        }
        // Keys or values that are not a BlockPos and a BlockState skip the check and are stored as
        // usual.
        return original.call(target, position, state);
    }

    @WrapOperation(
            method = "onEffectResolving",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;I)Z"
            )
    )
    private static boolean sellaNia$remove(
            Level level,
            BlockPos position,
            BlockState state,
            int update,
            Operation<Boolean> original
    ) {
        // The check reads the block currently at the position, not the state about to be written.
        // It comes first, so a refusal returns false without calling setBlock.
        return ZeroBlockSafety.movable(level, position, level.getBlockState(position))
                && original.call(level, position, state, update);
    }
}
