/*
 * Wraps the flatten effect's doFlat so that the block hit it receives is replaced by
 * OptionalAugmentExtensions.blockHit, computed from the block position and the original hit.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.sellania.internal.augments.OptionalAugmentExtensions;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(targets = "alexthw.not_enough_glyphs.common.glyphs.effects.EffectFlatten",
		remap = false)
public abstract class OptionalFlattenAugmentsMixin {

	@WrapMethod(method = "doFlat")
	private void sellaNia$block(BlockPos pos, BlockHitResult hit, Level world,
			SpellStats stats, LivingEntity caster, Operation<Void> original) {
		// The original method still runs exactly once with the same position, world, stats and
		// caster; only the hit argument differs, so doFlat's own logic decides what to do with it.
		original.call(pos, OptionalAugmentExtensions.blockHit(pos, hit), world, stats, caster);
	}
}
