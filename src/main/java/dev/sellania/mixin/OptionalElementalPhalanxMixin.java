/*
 * Ties the Carian phalanx summon to the projectile bookkeeping APIs. The whole summonPhalanx call
 * is bracketed by VolleyBudget.begin and finish on the incoming resolver, and each child resolver
 * the method creates through getNewResolver is bound in CarrierRegistry to the phalanx glyph id.
 * Both hooks act within the same call, so each child is bound while the budget for the parent
 * resolver is open.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.sellania.api.projectile.CarrierRegistry;
import dev.sellania.api.projectile.VolleyBudget;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "alexthw.ars_elemental.common.glyphs.MethodCarianPhalanx", remap = false)
public abstract class OptionalElementalPhalanxMixin {

	@WrapMethod(method = "summonPhalanx")
	private void sellaNia$budget(Level world, LivingEntity caster, SpellStats stats,
			SpellContext context, SpellResolver resolver, Operation<Void> original) {
		VolleyBudget.begin(resolver);
		try {
			original.call(world, caster, stats, context, resolver);
		} finally {
			VolleyBudget.finish(resolver);
		}
	}

	@WrapOperation(method = "summonPhalanx", at = @At(value = "INVOKE",
			target = "Lcom/hollingsworth/arsnouveau/api/spell/SpellResolver;"
					+ "getNewResolver(Lcom/hollingsworth/arsnouveau/api/spell/SpellContext;)"
					+ "Lcom/hollingsworth/arsnouveau/api/spell/SpellResolver;"))
	private SpellResolver sellaNia$source(SpellResolver parent, SpellContext context,
			Operation<SpellResolver> original) {
		SpellResolver child = original.call(parent, context);
		// The id is bound to the freshly created child returned by the original call, and that
		// same child is handed back unchanged to summonPhalanx.
		CarrierRegistry.bind(child, CarrierRegistry.id("ars_elemental:glyph_carian_phalanx"));
		return child;
	}
}
