/*
 * After a server level adds an entity, the entity is passed to `SpellPower` if the add succeeded,
 * and to the active execution session if one exists.
 */
package dev.sellania.mixin;

import dev.sellania.api.damage.SpellPower;
import dev.sellania.api.execution.ExecutionSession;
import dev.sellania.api.execution.ExecutionSessions;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerLevel.class)
public abstract class ExecutionProjectilesMixin {
    @Inject(method = "addFreshEntity", at = @At("RETURN"))
    private void sellaNia$track(Entity entity, CallbackInfoReturnable<Boolean> ci) {
        // Both calls depend on the add having returned true; entities that were rejected are never
        // tracked.
        if (ci.getReturnValueZ()) SpellPower.spawned(entity);
        ExecutionSession<?> session = ExecutionSessions.current();
        // With no active session, only `SpellPower` sees the entity.
        if (ci.getReturnValueZ() && session != null) session.captureProjectile(entity);
    }
}
