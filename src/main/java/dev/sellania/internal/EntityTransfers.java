package dev.sellania.internal;

import dev.sellania.mixin.EntityWorldAccess;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.phys.Vec3;

/** Place spawned projectiles and swap only the carrier's private world field. */
public final class EntityTransfers {
    private EntityTransfers() {}

    /** Change only Minecraft's private world field on a carrier. */
    public static void carrier(Entity entity, ServerLevel destination) {
        ((EntityWorldAccess) entity).sellaNia$level(destination);
    }

    /** Spawn this entity instance in the destination world at the position, discarding it if spawning fails. */
    public static boolean projectile(Entity entity, ServerLevel destination, Vec3 position) {
        if (entity.isRemoved()) {
            return false;
        }
        if (entity.level() == destination) {
            entity.setPos(position);
            return true;
        }

        entity.setRemoved(Entity.RemovalReason.CHANGED_DIMENSION);
        entity.setLevelCallback(EntityInLevelCallback.NULL);
        entity.revive();
        carrier(entity, destination);
        entity.setPos(position);
        boolean spawned = destination.addFreshEntity(entity);
        if (!spawned) {
            entity.discard();
        }
        return spawned;
    }
}
