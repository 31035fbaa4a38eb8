/* Stand-in for Minecraft's EntityInLevelCallback: how an entity tells its level it moved or left. */
package net.minecraft.world.level.entity;

import net.minecraft.world.entity.Entity;

public interface EntityInLevelCallback {
    EntityInLevelCallback NULL = new EntityInLevelCallback() {
        @Override public void onMove() {}

        @Override public void onRemove(Entity.RemovalReason reason) {}
    };

    void onMove();

    void onRemove(Entity.RemovalReason reason);
}
