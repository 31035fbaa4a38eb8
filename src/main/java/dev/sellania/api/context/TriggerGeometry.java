/*
 * Holds the incoming direction of a spell trigger. write stores a unit direction on an Ars
 * SpellContext as an attachment under an ars_conflux: key, and read returns it, falling back to
 * the direction scoped on this thread and then to Vec3.ZERO. canonical normalises a direction and
 * answers the Vec3.ZERO constant itself for anything without a usable direction, so callers may
 * test it with ==. direction derives a projectile's direction of travel.
 */
package dev.sellania.api.context;

import com.hollingsworth.arsnouveau.api.spell.IContextAttachment;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.sellania.api.projectile.CarrierRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public final class TriggerGeometry {
    private static final ResourceLocation KEY = CarrierRegistry.id("ars_conflux:trigger_direction");
    private static final ThreadLocal<Vec3> SCOPED = new ThreadLocal<>();

    private record Direction(Vec3 value) implements IContextAttachment {
        @Override
        public ResourceLocation id() {
            return KEY;
        }
    }

    private TriggerGeometry() {}

    /** The unit direction, or the Vec3.ZERO constant for null, non-finite or near-zero input. */
    public static Vec3 canonical(Vec3 direction) {
        if (direction == null || !Double.isFinite(direction.x) || !Double.isFinite(direction.y)
                || !Double.isFinite(direction.z) || direction.lengthSqr() < 1.0E-8) return Vec3.ZERO;
        return direction.normalize();
    }

    /** Stores the direction on the context; a zero or null direction clears it. */
    public static void write(SpellContext context, Vec3 direction) {
        Vec3 incoming = canonical(direction);
        if (incoming == Vec3.ZERO) clear(context);
        else context.attachments.put(KEY, new Direction(incoming));
    }

    public static void clear(SpellContext context) {
        context.attachments.remove(KEY);
    }

    /** The stored direction, else the one scoped on this thread, else Vec3.ZERO; never null. */
    public static Vec3 read(SpellContext context) {
        Direction stored = context == null ? null : context.getAttachment(KEY);
        if (stored != null) return stored.value();
        Vec3 scoped = SCOPED.get();
        return scoped == null ? Vec3.ZERO : scoped;
    }

    /** Runs the action with the direction current on this thread, restoring the previous one. */
    public static void scoped(Vec3 direction, Runnable action) {
        Vec3 previous = SCOPED.get();
        SCOPED.set(canonical(direction));
        try {
            action.run();
        } finally {
            if (previous == null) SCOPED.remove();
            else SCOPED.set(previous);
        }
    }

    /** Direction of travel from the velocity, or towards the next hit position when not moving. */
    public static Vec3 direction(EntityProjectileSpell projectile) {
        Vec3 velocity = canonical(projectile.getDeltaMovement());
        if (velocity != Vec3.ZERO) return velocity;
        return canonical(projectile.getNextHitPosition().subtract(projectile.position()));
    }
}
