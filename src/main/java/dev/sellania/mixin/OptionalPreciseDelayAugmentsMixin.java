/*
 * Changes how the precise delay effect counts Extend Time augments when it builds its packet. With
 * augment extensions enabled, the weighted AugmentEquivalence sum over all the spell's augments is
 * used instead of SpellStats.getBuffCount.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtendTime;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.sellania.api.glyph.AugmentEquivalence;
import dev.sellania.config.ConfluxStartupConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "dev.qther.ars_controle.spell.effect.EffectPreciseDelay", remap = false)
public abstract class OptionalPreciseDelayAugmentsMixin {

	@WrapOperation(method = "sendPacket", at = @At(value = "INVOKE",
			target = "Lcom/hollingsworth/arsnouveau/api/spell/SpellStats;"
					+ "getBuffCount(Lcom/hollingsworth/arsnouveau/api/spell/AbstractAugment;)I"))
	private int sellaNia$weighted(SpellStats stats, AbstractAugment augment,
			Operation<Integer> original) {
		// The comparison is by identity against the Extend Time singleton; any other augment, or
		// extensions disabled, keeps the original count.
		if (!ConfluxStartupConfig.augmentExtensions()
				|| augment != AugmentExtendTime.INSTANCE) {
			return original.call(stats, augment);
		}
		// The weighted sum is rounded, then clamped to 0..20: 3.6 becomes 4, -1 becomes 0, 25.2
		// becomes 20.
		return (int) Math.min(20L, Math.max(0L,
				Math.round(AugmentEquivalence.sum(stats.getAugments(), augment))));
	}
}
