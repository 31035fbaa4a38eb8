/*
 * Wraps every LivingEntity.hurt call in three nested layers: ImpactTriggers.damage on the outside,
 * then NativeSpellDamage.hurt with the current scope, then SpellPower.hurt, which finally invokes
 * the original hurt. Each layer gets a callback to the next one and can pass a different source or
 * amount inward, and the boolean result travels back out through all three.
 */
package dev.sellania.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.sellania.api.damage.NativeSpellDamage;
import dev.sellania.api.damage.SpellPower;
import dev.sellania.api.projectile.ImpactTriggers;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(LivingEntity.class)
public abstract class ScopedSpellDamageMixin {
    @WrapMethod(method = "hurt")
    private boolean sellaNia$scopedDamage(DamageSource source, float amount,
                                            Operation<Boolean> original) {
        LivingEntity target = (LivingEntity) (Object) this;
        return ImpactTriggers.damage(target,
                () -> NativeSpellDamage.hurt(NativeSpellDamage.currentScope(), target,
                        source, amount,
                        (applicationSource, applicationAmount) ->
                                SpellPower.hurt(target, applicationSource,
                                        applicationAmount,
                                        (next, value) -> original.call(next, value))));
    }
}
