/*
 * An immutable rule that scales one school's share of damage against targets selected by entity
 * type id, entity type tag, or both.
 */
package dev.sellania.api.school;

import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public record SchoolDamageRule(ResourceLocation id, ResourceLocation school, ResourceLocation targetType,
                               ResourceLocation targetTag, int priority, double multiplier) {

    public SchoolDamageRule{
        Objects.requireNonNull(id);
        Objects.requireNonNull(school);
        // Rejecting NaN, infinite and negative values here matches the check
        // SchoolWeights.multiplier applies to each school value.
        if (!Double.isFinite(multiplier)|| multiplier< 0) throw new IllegalArgumentException("Invalid school damage multiplier");
    }
    public boolean matches(Entity entity) {
        // A null type or tag acts as a wildcard; with both set, the target must satisfy both, and
        // with neither set, any non-null entity matches.
        return entity != null
                && (targetType == null || targetType.equals(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType())))
                && (targetTag == null || entity.getType().is(TagKey.create(Registries.ENTITY_TYPE, targetTag)));
    }
}
