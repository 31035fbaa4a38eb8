/*
 * Wraps LivingEntity.hurt for every living entity, so the real damage call runs inside
 * RetaliationTargets.during, which receives the damaged entity and damage source.
 */
package dev.sellania.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.sellania.api.context.RetaliationTargets;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(LivingEntity.class)
public abstract class RetaliationDamageMixin {

	@WrapMethod(method = "hurt")
	private boolean sellaNia$damage(DamageSource source, float amount,
			Operation<Boolean> original) {
		// The lambda calls the original hurt with the unchanged source and amount; whatever during
		// returns becomes hurt's result.
		return RetaliationTargets.during((LivingEntity) (Object) this, source,
				() -> original.call(source, amount));
	}
}
