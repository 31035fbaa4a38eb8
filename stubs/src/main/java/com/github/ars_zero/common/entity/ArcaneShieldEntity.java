/* Stand-in for Ars Zero's ArcaneShieldEntity: a flat shield that bounces projectiles off its surface. */
package com.github.ars_zero.common.entity;

import java.util.UUID;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ArcaneShieldEntity extends Entity {
    private UUID ownerId;

    public ArcaneShieldEntity(EntityType<? extends ArcaneShieldEntity> type, Level level) { super(type, level); }

    public void setOwner(LivingEntity owner) { this.ownerId = owner == null ? null : owner.getUUID(); }

    /** The owning player while it is in this level, else null. */
    public LivingEntity getOwner() {
        return ownerId == null ? null : level().getPlayerByUUID(ownerId);
    }

    /** The unit normal of the shield face turned towards the source (the shield faces its look direction). */
    private Vec3 getSurfaceNormal(Entity source) {
        Vec3 facing = getLookAngle();
        return source.position().subtract(position()).dot(facing) >= 0 ? facing : facing.scale(-1);
    }

    /** Mirrors the projectile's motion about the surface and hands it to the shield's owner. */
    public boolean reflectProjectile(Projectile projectile) {
        Vec3 normal = getSurfaceNormal(projectile);
        Vec3 motion = projectile.getDeltaMovement();
        double into = motion.dot(normal);
        if (into >= 0) return false;
        projectile.setDeltaMovement(motion.subtract(normal.scale(2 * into)));
        projectile.setOwner(getOwner());
        return true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}
}
