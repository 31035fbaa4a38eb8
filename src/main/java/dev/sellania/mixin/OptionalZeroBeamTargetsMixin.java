/*
 * Routes the beam glyph's temporal-context updates, for one beam or a list of beams, through
 * ZeroTemporal.produced. Each wrapper passes the same context and hands the original update over
 * as a callback, so ZeroTemporal decides when that update runs.
 */
package dev.sellania.mixin;

import com.github.ars_zero.common.entity.EffectBeamEntity;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.sellania.internal.zero.ZeroTemporal;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(targets = "com.github.ars_zero.common.glyph.EffectBeam", remap = false)
public abstract class OptionalZeroBeamTargetsMixin {
    @WrapMethod(method = "updateTemporalContext")
    private void sellaNia$one(
            LivingEntity caster,
            EffectBeamEntity beam,
            SpellContext context,
            Operation<Void> original
    ) {
        ZeroTemporal.produced(context, () -> original.call(caster, beam, context));
    }

    @WrapMethod(method = "updateTemporalContextMultiple")
    private void sellaNia$many(
            LivingEntity caster,
            List<EffectBeamEntity> beams,
            SpellContext context,
            Operation<Void> original
    ) {
        // Same routing as the single-beam case. The list is handed to the original unchanged, with
        // no per-beam split here, and ZeroTemporal sees only the context.
        ZeroTemporal.produced(context, () -> original.call(caster, beams, context));
    }
}
