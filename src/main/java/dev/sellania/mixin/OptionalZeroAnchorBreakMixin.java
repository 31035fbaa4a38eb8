/*
 * Inside Ars Zero's AnchorEffectEvents.breakAnchorsTargeting, every read of a
 * MultiPhaseCastContext's beginResults field is replaced by ZeroTemporal.physicsResults for the
 * same context. The original field read never happens.
 */
package dev.sellania.mixin;

import com.github.ars_zero.common.spell.MultiPhaseCastContext;
import com.github.ars_zero.common.spell.SpellResult;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.sellania.internal.zero.ZeroTemporal;

import java.util.List;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Makes anchor breaking read Conflux's physics results instead of the
 * context's begin results.
 */
@Pseudo
@Mixin(targets = "com.github.ars_zero.common.event.AnchorEffectEvents",
        remap = false)
public abstract class OptionalZeroAnchorBreakMixin {
    /**
     * Opcodes.GETFIELD limits the wrap to reads, so any writes to beginResults in the method are
     * left alone. The static handler receives the context the field would have been read from.
     */
    @WrapOperation(method = "breakAnchorsTargeting",
            at = @At(value = "FIELD",
                    target = "Lcom/github/ars_zero/common/spell/MultiPhaseCastContext;"
                            + "beginResults:Ljava/util/List;",
                    opcode = Opcodes.GETFIELD))
    private static List<SpellResult> sellaNia$anchored(
            MultiPhaseCastContext context,
            Operation<List<SpellResult>> original) {
        return ZeroTemporal.physicsResults(context);
    }
}
