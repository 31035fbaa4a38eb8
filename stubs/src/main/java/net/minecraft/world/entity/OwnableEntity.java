/* Stand-in for Minecraft's OwnableEntity: an entity (a tamed animal, a summon) with an owner. */
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public interface OwnableEntity {
    UUID getOwnerUUID();

    Level level();

    /** The owner if it is a player in the same level. */
    default LivingEntity getOwner() {
        UUID id = getOwnerUUID();
        return id == null ? null : level().getPlayerByUUID(id);
    }
}
