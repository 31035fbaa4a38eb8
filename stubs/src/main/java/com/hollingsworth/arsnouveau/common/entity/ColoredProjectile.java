/* Stand-in for Ars Nouveau's ColoredProjectile: a projectile with a particle colour, mirrored in synced data for clients. */
package com.hollingsworth.arsnouveau.common.entity;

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

    private ParticleColor color = new ParticleColor(255, 25, 180);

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

    /** The colour the projectile uses; the synched tag only mirrors it for clients. */
    public ParticleColor getColor() {
        return color;
    }

    public void setColor(ParticleColor color) {
        this.color = color;
        entityData.set(PARTICLE_TAG, colorTag(color));
    }
}
