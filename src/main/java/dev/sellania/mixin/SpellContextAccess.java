/*
 * Exposes SpellContext's level field for reading and writing, and its caster field for reading,
 * through Mixin-generated accessors reached by casting a SpellContext to this interface.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = SpellContext.class, remap = false)
public interface SpellContextAccess {

	@Accessor("level")
	Level sellaNia$level();

	@Accessor("level")
	void sellaNia$level(Level level);

	@Accessor("caster")
	LivingEntity sellaNia$caster();
}
