/*
 * Lets an ars_zero multi-phase cast hold a projectile. When the integration is on and the spell
 * context yields a multi-phase caster with a cast context, the decision goes to
 * ProjectileControls.hold with that context and the target position.
 */
package dev.sellania.internal.zero;

import com.github.ars_zero.common.spell.IMultiPhaseCaster;
import com.github.ars_zero.common.spell.MultiPhaseCastContext;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import dev.sellania.api.projectile.ProjectileControls;
import dev.sellania.config.ConfluxStartupConfig;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class ZeroMotion {
	private ZeroMotion() {
	}

	/** @return true when the multi-phase cast that owns the context holds the entity. */
	public static boolean hold(Entity projectile, Vec3 position, SpellContext context) {
		if (!ConfluxStartupConfig.zero()) {
			return false;
		}
		// The caster is looked up through the unwrapped caster. A missing caster or cast context
		// makes hold return false.
		IMultiPhaseCaster caster = IMultiPhaseCaster.from(context, context.getUnwrappedCaster());
		MultiPhaseCastContext owner = caster == null ? null : caster.getCastContext();
		return owner != null && ProjectileControls.hold(projectile, owner, position);
	}
}
