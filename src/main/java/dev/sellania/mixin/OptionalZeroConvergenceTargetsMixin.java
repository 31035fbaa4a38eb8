/*
 * Routes the convergence glyph's temporal-context update through ZeroTemporal.producedEntity.
 * Unlike the plain produced call, this one also receives the charger entity alongside the context.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.sellania.internal.zero.ZeroTemporal;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(targets = "com.github.ars_zero.common.glyph.convergence.EffectConvergence", remap = false)
public abstract class OptionalZeroConvergenceTargetsMixin {
    @WrapMethod(method = "updateTemporalContext")
    private void sellaNia$one(
            LivingEntity caster,
            Entity charger,
            SpellContext context,
            SpellResolver resolver,
            Operation<Void> original
    ) {
        // The original update is handed over as a callback with all four arguments unchanged. The
        // caster and resolver go only to the original, not to ZeroTemporal.
        ZeroTemporal.producedEntity(context, charger, () -> original.call(caster, charger, context, resolver));
    }
}
