/*
 * Keeps a per-thread stack of the hurt calls in progress, so code running inside damage handling
 * can ask who is attacking a given victim. during pushes a frame for the duration of an action and
 * restores the previous stack afterwards, including when the action throws.
 */
package dev.sellania.api.context;

import java.util.function.Supplier;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** Active-stack retaliation state tied directly to the victim being hurt. */
public final class RetaliationTargets {
    private record Frame(LivingEntity victim, DamageSource source, Frame parent) {}
    private static final ThreadLocal<Frame> CURRENT = new ThreadLocal<>();

    private RetaliationTargets() {}

    /**
     * Attacker for the nearest active damage involving the requested victim, or null when there is
     * none or the victim hurt itself.
     */
    public static LivingEntity currentAttacker(LivingEntity victim) {
        // Walks from the innermost frame outward, matching the victim by identity. The first
        // matching frame decides, even when it yields null.
        for (Frame frame = CURRENT.get(); frame != null; frame = frame.parent)
            if (frame.victim == victim)
                return frame.source.getEntity() instanceof LivingEntity attacker && attacker != victim
                        ? attacker : null;
        return null;
    }

    /** True while this exact entity is involved in any active hurt frame on the thread. */
    public static boolean isTakingDamage(LivingEntity victim) {
        for (Frame frame = CURRENT.get(); frame != null; frame = frame.parent)
            if (frame.victim == victim) return true;
        return false;
    }

    public static <T> T during(LivingEntity victim, DamageSource source, Supplier<T> action) {
        Frame previous = CURRENT.get();
        // Each frame links to the previous one, so nested hurt calls form a stack that the lookups
        // above walk.
        CURRENT.set(new Frame(victim, source, previous));
        try {
            return action.get();
        } finally {
            if (previous == null) CURRENT.remove();
            else CURRENT.set(previous);
        }
    }
}
