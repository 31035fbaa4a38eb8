package dev.sellania.api.projectile;

import net.minecraft.world.entity.LivingEntity;

/**
 * Optional contract for a carrier that decides on and follows up its own
 * reflection.
 */
public interface ReflectableCarrier {
    /** Evaluated before the flight is reflected. */
    default boolean canReflect() { return true; }

    /** Called after the flight was reflected, with the previous and the new owner. */
    void reflected(LivingEntity previousOwner, LivingEntity newOwner);
}
