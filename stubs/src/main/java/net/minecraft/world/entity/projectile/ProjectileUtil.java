/* Stand-in for Minecraft's ProjectileUtil: finds the nearest entity a moving projectile passes through. */
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    /** The closest entity in the area, passing the filter, whose box (grown by inflation) meets from->to. */
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to,
            AABB area, Predicate<Entity> filter, float inflation) {
        Entity best = null;
        Vec3 bestHit = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity candidate : level.getEntities(projectile, area, filter)) {
            Vec3 hit = candidate.getBoundingBox().inflate(inflation).clip(from, to).orElse(null);
            if (hit == null) continue;
            double distance = from.distanceToSqr(hit);
            if (distance < bestDistance) {
                best = candidate;
                bestHit = hit;
                bestDistance = distance;
            }
        }
        return best == null ? null : new EntityHitResult(best, bestHit);
    }

    private ProjectileUtil() {}
}
