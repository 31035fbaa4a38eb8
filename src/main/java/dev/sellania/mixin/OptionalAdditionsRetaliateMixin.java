/*
 * Inside Ars Additions' MethodRetaliate.cast, replaces the victim's getKillCredit lookup. While
 * RetaliationTargets reports the victim as taking damage, the attacker it records is used;
 * otherwise vanilla kill credit is kept.
 */
package dev.sellania.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.sellania.api.context.RetaliationTargets;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "com.github.jarva.arsadditions.common.glyph.MethodRetaliate",
        remap = false)
public abstract class OptionalAdditionsRetaliateMixin {
    @WrapOperation(method = "cast",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;"
                            + "getKillCredit()Lnet/minecraft/world/entity/LivingEntity;",
                    remap = true))
    private LivingEntity sellaNia$currentAttacker(
            LivingEntity victim, Operation<LivingEntity> original) {
        return RetaliationTargets.isTakingDamage(victim)
                ? RetaliationTargets.currentAttacker(victim)
                : original.call(victim);
    }
}
