/*
 * Brackets the propagate method of six propagator glyphs from not_enough_glyphs and ars_elemental.
 * The incoming resolver is first bound in CarrierRegistry to the glyph's registry name, then a
 * VolleyBudget is opened for it around the original propagation and closed afterwards. Unlike the
 * phalanx hook, the resolver passed in is bound itself, not a child.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.sellania.api.projectile.CarrierRegistry;
import dev.sellania.api.projectile.VolleyBudget;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(targets = {
        "alexthw.not_enough_glyphs.common.glyphs.propagators.PropagateProjectile",
        "alexthw.not_enough_glyphs.common.glyphs.propagators.PropagateMissile",
        "alexthw.not_enough_glyphs.common.glyphs.propagators.PropagateArc",
        "alexthw.not_enough_glyphs.common.glyphs.propagators.PropagateHoming",
        "alexthw.ars_elemental.common.glyphs.PropagatorArc",
        "alexthw.ars_elemental.common.glyphs.PropagatorHoming"
}, remap = false)
public abstract class OptionalPropagationMixin {

	@WrapMethod(method = "propagate")
	private void sellaNia$budget(Level world, HitResult hit, LivingEntity caster,
			SpellStats stats, SpellResolver resolver, Operation<Void> original) {
		// Binding precedes begin, so the carrier id is already set when the budget opens; the cast
		// requires each target to extend AbstractSpellPart.
		CarrierRegistry.bind(resolver,
				((AbstractSpellPart) (Object) this).getRegistryName());
		VolleyBudget.begin(resolver);
		try {
			original.call(world, hit, caster, stats, resolver);
		} finally {
			VolleyBudget.finish(resolver);
		}
	}
}
