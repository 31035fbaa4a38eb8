/* Stand-in for Ars Zero's ModEntities: the entity types of Ars Zero's entities, each behind a supplier like a DeferredHolder. */
package com.github.ars_zero.registry;

import com.github.ars_zero.common.entity.ArcaneCircleEntity;
import com.github.ars_zero.common.entity.ArcaneShieldEntity;
import com.github.ars_zero.common.entity.ArcaneVoxelEntity;
import com.github.ars_zero.common.entity.EffectBeamEntity;
import com.github.ars_zero.common.entity.GeometryEntity;
import com.github.ars_zero.common.entity.SourceJarChargerEntity;

import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public final class ModEntities {
    public static final Supplier<EntityType<ArcaneCircleEntity>> ARCANE_CIRCLE = type("arcane_circle", ArcaneCircleEntity::new);
    public static final Supplier<EntityType<EffectBeamEntity>> EFFECT_BEAM = type("effect_beam", EffectBeamEntity::new);
    public static final Supplier<EntityType<GeometryEntity>> GEOMETRY = type("geometry", GeometryEntity::new);
    public static final Supplier<EntityType<SourceJarChargerEntity>> SOURCE_JAR_CHARGER = type("source_jar_charger", SourceJarChargerEntity::new);
    public static final Supplier<EntityType<ArcaneVoxelEntity>> ARCANE_VOXEL = type("arcane_voxel", ArcaneVoxelEntity::new);
    public static final Supplier<EntityType<ArcaneShieldEntity>> ARCANE_SHIELD = type("arcane_shield", ArcaneShieldEntity::new);

    private ModEntities() {}

    private static <T extends Entity> Supplier<EntityType<T>> type(String id, EntityType.EntityFactory<T> factory) {
        EntityType<T> type = EntityType.Builder.of(factory, MobCategory.MISC).sized(0.5F, 0.5F).build("ars_zero:" + id);
        // Unlike a DeferredHolder, whose get throws until its registry binds it, this supplier
        // returns at once a type built at class load, which this class never registers.
        return () -> type;
    }
}
