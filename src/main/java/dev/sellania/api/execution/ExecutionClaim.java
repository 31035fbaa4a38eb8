/*
 * A claim an execution holds on one actor and channel, used to detect when two executions would
 * occupy the same thing.
 */
package dev.sellania.api.execution;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * One actor-scoped channel claimed by an execution. Two claims conflict when they share actor and
 * channel and at least one of them is exclusive.
 */
public record ExecutionClaim(LivingEntity actor, ResourceLocation channel, boolean exclusive) {
    /**
     * Built with tryParse from fixed valid ids, so these constants are non-null.
     */
    public static final ResourceLocation ENTITY_ACTION =
            ResourceLocation.tryParse("ars_conflux:entity_action");
    public static final ResourceLocation CHANNELING =
            ResourceLocation.tryParse("ars_conflux:channeling");
    /** Channel of an activity that occupies its actor. */
    public static final ResourceLocation ACTIVITY =
            ResourceLocation.tryParse("ars_conflux:activity");

    public ExecutionClaim {
        Objects.requireNonNull(actor);
        Objects.requireNonNull(channel);
    }

    /**
     * Exclusive, so it conflicts with every other claim on the same actor's entity-action channel.
     */
    public static ExecutionClaim action(LivingEntity actor) {
        return new ExecutionClaim(actor, ENTITY_ACTION, true);
    }

    /**
     * Shared, so several channeling claims on one actor coexist; only an exclusive claim on the
     * same channel conflicts with them.
     */
    public static ExecutionClaim channel(LivingEntity actor) {
        return new ExecutionClaim(actor, CHANNELING, false);
    }

    public boolean conflicts(ExecutionClaim other) {
        // Actors are compared by identity, channels by value.
        return actor == other.actor
                && channel.equals(other.channel)
                && (exclusive || other.exclusive);
    }
}
