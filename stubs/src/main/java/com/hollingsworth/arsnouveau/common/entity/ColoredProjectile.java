/* Stand-in for Ars Nouveau's ColoredProjectile: a projectile whose particle colour is kept in synced data. */
package com.hollingsworth.arsnouveau.common.entity;

import com.hollingsworth.arsnouveau.api.registry.ParticleColorRegistry;
import com.hollingsworth.arsnouveau.client.particle.ParticleColor;
import com.hollingsworth.arsnouveau.client.particle.RainbowParticleColor;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public abstract class ColoredProjectile extends Projectile {
    public static final EntityDataAccessor<CompoundTag> PARTICLE_TAG =
            SynchedEntityData.defineId(ColoredProjectile.class, EntityDataSerializers.COMPOUND_TAG);

    protected ColoredProjectile(EntityType<? extends ColoredProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(PARTICLE_TAG, colorTag(new ParticleColor(255, 25, 180)));
    }

    private static CompoundTag colorTag(ParticleColor color) {
        CompoundTag tag = new CompoundTag();
        int rgb = color.getColor();
        tag.putString("type", color instanceof RainbowParticleColor ? "rainbow" : "constant");
        tag.putInt("r", rgb >> 16 & 255);
        tag.putInt("g", rgb >> 8 & 255);
        tag.putInt("b", rgb & 255);
        return tag;
    }

    public ParticleColor getColor() {
        return ParticleColorRegistry.from(entityData.get(PARTICLE_TAG));
    }

    public void setColor(ParticleColor color) {
        entityData.set(PARTICLE_TAG, colorTag(color));
    }
}
