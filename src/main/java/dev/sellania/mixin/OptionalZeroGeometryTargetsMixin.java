/*
 * Routes the geometrize glyph's temporal-context update through ZeroTemporal.produced, with the
 * original call handed over as a callback.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.sellania.internal.zero.ZeroTemporal;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(targets = "com.github.ars_zero.common.glyph.geometrize.EffectGeometrize", remap = false)
public abstract class OptionalZeroGeometryTargetsMixin {
    @WrapMethod(method = "updateTemporalContext")
    private void sellaNia$one(
            LivingEntity caster,
            Entity geometry,
            SpellContext context,
            Operation<Void> original
    ) {
        // Only the context goes to ZeroTemporal. The geometry entity and the caster reach the
        // original update alone, unchanged and in the same order.
        ZeroTemporal.produced(context, () -> original.call(caster, geometry, context));
    }
}
