/*
 * Runs both temporal-context updates of the voxel conjuring effect, for a single voxel and for a
 * list, inside ZeroTemporal.produced with the spell context, so either path reaches the same
 * tracking.
 */
package dev.sellania.mixin;

import com.github.ars_zero.common.entity.BaseVoxelEntity;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.sellania.internal.zero.ZeroTemporal;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(targets = "com.github.ars_zero.common.glyph.ConjureVoxelEffect", remap = false)
public abstract class OptionalZeroVoxelTargetsMixin {

    @WrapMethod(method = "updateTemporalContext")
    private void sellaNia$one(
            final LivingEntity user,
            final BaseVoxelEntity voxel,
            final SpellContext context,
            final Operation<Void> original) {
        // Arguments are forwarded unchanged. The original runs only through the callback given to
        // ZeroTemporal.produced.
        ZeroTemporal.produced(context, () -> original.call(user, voxel, context));
    }

    @WrapMethod(method = "updateTemporalContextMultiple")
    private void sellaNia$many(
            final LivingEntity user,
            final List<BaseVoxelEntity> voxels,
            final SpellContext context,
            final Operation<Void> original) {
        // Same wrapping as the single-voxel case; the list is passed exactly as given, including
        // when it is empty.
        ZeroTemporal.produced(context, () -> original.call(user, voxels, context));
    }
}
