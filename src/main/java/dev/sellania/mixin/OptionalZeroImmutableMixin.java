/*
 * Makes Zero's Block overload of isBlockImmutable answer true for any block that
 * ZeroBlockSafety.immutable accepts, ahead of Zero's own test.
 */
package dev.sellania.mixin;

import dev.sellania.internal.zero.ZeroBlockSafety;

import net.minecraft.world.level.block.Block;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports blocks that ZeroBlockSafety marks immutable as immutable to Zero.
 */
@Pseudo
@Mixin(targets = "com.github.ars_zero.common.util.BlockImmutabilityUtil", remap = false)
public abstract class OptionalZeroImmutableMixin {
    @Inject(
            method = "isBlockImmutable(Lnet/minecraft/world/level/block/Block;)Z",
            at = @At("HEAD"),
            cancellable = true
    )
    private static void sellaNia$tag(Block block, CallbackInfoReturnable<Boolean> ci) {
        // Only a true from ZeroBlockSafety cancels; otherwise Zero's original logic decides. This
        // hook can add immutable blocks but never clears one.
        if (ZeroBlockSafety.immutable(block)) {
            ci.setReturnValue(true);
        }
    }
}
