/*
 * Runs each server-side entity tick, whether the entity stands alone or rides a vehicle, inside
 * SpellPower.tick, which receives the entity and a callback that performs the original tick. For a
 * rider, the passenger rather than the vehicle is the entity handed to SpellPower, and both are
 * forwarded unchanged to the original.
 */
package dev.sellania.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.sellania.api.damage.SpellPower;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(ServerLevel.class)
public abstract class SpellPowerTickMixin {
    @WrapMethod(method = "tickNonPassenger")
    private void sellaNia$powerTick(Entity entity, Operation<Void> original) {
        SpellPower.tick(entity, () -> original.call(entity));
    }

    @WrapMethod(method = "tickPassenger")
    private void sellaNia$powerPassenger(Entity vehicle, Entity passenger,
                                           Operation<Void> original) {
        SpellPower.tick(passenger, () -> original.call(vehicle, passenger));
    }
}
