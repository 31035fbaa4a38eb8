/*
 * Wraps Ars Zero's AnchorEffect so both resolve methods run inside ZeroTemporal.anchor with their
 * spell context, and the static restoreEntityPhysics runs through ZeroTemporal.restore. Before
 * restoring, the context's physics results are copied. Afterwards, each copied result's target
 * entity has its projectile controls released against that context. The release sits in a finally
 * block, so it still happens when restore throws.
 */
package dev.sellania.mixin;

import com.github.ars_zero.common.spell.MultiPhaseCastContext;
import com.github.ars_zero.common.spell.SpellResult;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.sellania.api.projectile.ProjectileControls;
import dev.sellania.internal.zero.ZeroTemporal;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Wraps Ars Zero's two anchor captures and the common restore path. Restore
 * always releases the projectile controls of every target it touched.
 */
@Pseudo
@Mixin(targets = "com.github.ars_zero.common.glyph.AnchorEffect",
        remap = false)
public abstract class OptionalZeroAnchorMixin {
    /**
     * The original body is passed as a Runnable, so anchor decides when the effect itself runs
     * relative to its own bookkeeping.
     */
    @WrapMethod(method = "onResolveEntity")
    private void sellaNia$entity(
            EntityHitResult hit, Level level, LivingEntity caster,
            SpellStats stats, SpellContext context, SpellResolver resolver,
            Operation<Void> original) {
        ZeroTemporal.anchor(context,
                () -> original.call(hit, level, caster, stats, context, resolver));
    }

    @WrapMethod(method = "onResolveBlock")
    private void sellaNia$block(
            BlockHitResult hit, Level level, LivingEntity caster,
            SpellStats stats, SpellContext context, SpellResolver resolver,
            Operation<Void> original) {
        ZeroTemporal.anchor(context,
                () -> original.call(hit, level, caster, stats, context, resolver));
    }

    @WrapMethod(method = "restoreEntityPhysics")
    private static void sellaNia$restore(
            MultiPhaseCastContext context, Operation<Void> original) {
        // The copy is taken before restore so the loop still sees every touched target even if
        // restore changes the context's results. A null context gives an empty list, and nothing
        // is released.
        List<SpellResult> touched = context == null ? List.of()
                : List.copyOf(ZeroTemporal.physicsResults(context));
        try {
            // restore gets the original as a function of the context, so the context it finally
            // passes in is its own choice.
            ZeroTemporal.restore(context, c -> original.call(c));
        } finally {
            for (SpellResult result : touched) {
                // Null entries and results without a target entity are skipped.
                if (result != null && result.targetEntity != null) {
                    ProjectileControls.release(result.targetEntity, context);
                }
            }
        }
    }
}
