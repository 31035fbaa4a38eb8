/*
 * Makes SpellResolver's enoughMana check callable from outside by casting a resolver to this
 * interface; the generated invoker calls the original method.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = SpellResolver.class, remap = false)
public interface SpellResolverAccess {

	@Invoker("enoughMana")
	boolean sellaNia$enoughMana(LivingEntity caster);
}
