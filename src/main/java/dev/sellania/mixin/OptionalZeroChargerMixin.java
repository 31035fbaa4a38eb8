/*
 * Adjusts how a block charger is set up when ConfluxStartupConfig.zeroFixes() is on. Both hooks
 * wrap setter calls inside handleBlockCharger and only swap the argument. The initial Source
 * amount comes from ZeroSourceBilling.claimInitialSource, using the spell's resolver and
 * convergence effect. The Source origin becomes the casting tile's position when the caster is a
 * TileCaster. With the option off, each setter receives the original value.
 */
package dev.sellania.mixin;

import com.github.ars_zero.common.entity.SourceJarChargerEntity;
import com.github.ars_zero.common.glyph.convergence.EffectConvergence;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.TileCaster;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import dev.sellania.config.ConfluxStartupConfig;
import dev.sellania.internal.zero.ZeroSourceBilling;

import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * With the Zero fixes enabled, a block charger starts with the Source claimed
 * through ZeroSourceBilling and, for tile casters, uses the tile's position as
 * its Source origin.
 */
@Pseudo
@Mixin(targets = "com.github.ars_zero.common.glyph.convergence.ChargerHelper", remap = false)
public abstract class OptionalZeroChargerMixin {
    @WrapOperation(
            method = "handleBlockCharger",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/github/ars_zero/common/entity/SourceJarChargerEntity;setInitialSourceAmount(I)V"
            )
    )
    private static void sellaNia$allowance(
            SourceJarChargerEntity charger,
            int amount,
            Operation<Void> original,
            @Local(argsOnly = true) SpellResolver resolver,
            @Local(argsOnly = true) EffectConvergence effect
    ) {
        // The claim is made where the setter would run, once per handleBlockCharger call that
        // reaches it. The amount handleBlockCharger passed is discarded rather than added to.
        original.call(
                charger,
                ConfluxStartupConfig.zeroFixes()
                        ? ZeroSourceBilling.claimInitialSource(resolver, effect)
                        : amount
        );
    }

    @WrapOperation(
            method = "handleBlockCharger",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/github/ars_zero/common/entity/SourceJarChargerEntity;setSourceOriginPos(Lnet/minecraft/core/BlockPos;)V"
            )
    )
    private static void sellaNia$origin(
            SourceJarChargerEntity charger,
            BlockPos position,
            Operation<Void> original,
            @Local(argsOnly = true) SpellContext context
    ) {
        // Non-tile casters and a disabled option keep the position handleBlockCharger chose. The
        // tile lookup is evaluated only after the option check passes.
        original.call(
                charger,
                ConfluxStartupConfig.zeroFixes() && context.getCaster() instanceof TileCaster tile
                        ? tile.getTile().getBlockPos()
                        : position
        );
    }
}
