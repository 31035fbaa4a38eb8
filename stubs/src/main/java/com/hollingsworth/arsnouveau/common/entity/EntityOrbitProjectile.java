/* Stand-in for Ars Nouveau's EntityOrbitProjectile: a spell projectile circling its owner. */
package com.hollingsworth.arsnouveau.common.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class EntityOrbitProjectile extends EntityProjectileSpell {
    public int slot;
    public int total = 1;

    public EntityOrbitProjectile(EntityType<? extends EntityOrbitProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    public Vec3 getNextHitPosition() {
        Entity owner = getOwner();
        if (owner == null) return super.getNextHitPosition();
        double angle = (age / 10.0) + slot * 2 * Math.PI / Math.max(1, total);
        return owner.position().add(Math.cos(angle) * 2, 1, Math.sin(angle) * 2);
    }
}
