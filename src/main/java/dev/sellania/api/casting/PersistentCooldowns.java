/*
 * Tracks per-entity cooldown deadlines on the server, grouped into registered namespaces that each
 * own one compound in the entity's persistent NBT under their own key. A namespace stores, per
 * entry name, the absolute overworld tick at which that entry becomes usable again, so remaining
 * time is the deadline minus the current tick. Deadlines only move later: every write keeps the
 * larger of the old and new value. When an entity is cloned, copyOnClone either drops or merges
 * every namespace's compound.
 */
package dev.sellania.api.casting;

import dev.sellania.config.ConfluxConfig;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * Server-side cooldown namespaces, each backed by one entity NBT compound.
 * Stored values are the overworld game tick on which the cooldown ends.
 */
public final class PersistentCooldowns {
    /**
     * Keyed by namespace id; insertion order fixes the order in which copyOnClone visits
     * namespaces.
     */
    private static final Map<ResourceLocation, Namespace> STORES = new LinkedHashMap<>();

    private PersistentCooldowns() {}

    /** Register one unique namespace id together with one unique NBT key. */
    public static synchronized Namespace register(ResourceLocation id, String dataKey) {
        Objects.requireNonNull(id);
        Objects.requireNonNull(dataKey);
        if (dataKey.isBlank()) throw new IllegalArgumentException("Empty cooldown storage key");
        // Both the id and the NBT key must be unused, so two namespaces can never write into the
        // same compound.
        if (STORES.containsKey(id) || STORES.values().stream().anyMatch(n -> n.dataKey.equals(dataKey)))
            throw new IllegalStateException("Duplicate cooldown storage: " + id);
        Namespace store = new Namespace(id, dataKey);
        STORES.put(id, store);
        return store;
    }

    /** Applies every registered namespace when an entity is cloned; deaths drop them unless configured to keep. */
    public static void copyOnClone(LivingEntity original, LivingEntity replacement, boolean death) {
        if (!(replacement.level() instanceof ServerLevel)) return;
        // Iterates a snapshot of the registered namespaces rather than the live map values.
        for (Namespace store : List.copyOf(STORES.values())) {
            // On a death with preservation off, the replacement's compound for that namespace is
            // removed. Any other clone merges the old deadlines in through copyState.
            if (death && !ConfluxConfig.preserveCooldownsOnDeath())
                replacement.getPersistentData().remove(store.dataKey);
            else
                store.copyState(original, replacement);
        }
    }

    /** One independently serialised deadline compound. */
    public static final class Namespace {
        private final ResourceLocation id;
        private final String dataKey;

        private Namespace(ResourceLocation id, String dataKey) {
            this.id = id;
            this.dataKey = dataKey;
        }

        /**
         * Reads the overworld clock rather than the actor's own level, so deadlines written in one
         * dimension keep their meaning in every other.
         */
        private long now(LivingEntity actor) {
            return actor.level().getServer().overworld().getGameTime();
        }

        public long remaining(LivingEntity actor, String entry) {
            if (actor == null || !(actor.level() instanceof ServerLevel)) return 0;
            // A missing entry reads as 0, so the result clamps to 0. Example: deadline 1200 at
            // tick 1100 gives 100; at tick 1300 it gives 0.
            return Math.max(0, actor.getPersistentData().getCompound(dataKey).getLong(entry) - now(actor));
        }

        /** Converts the nominal authored duration for the actor, then uses the unified route. */
        public void extend(LivingEntity actor, String entry, long ticks) {
            extendRaw(actor, entry, CastingTiming.cooldownTicks(actor, ticks));
        }

        public void extendRaw(LivingEntity actor, String entry, long ticks) {
            if (actor == null || !(actor.level() instanceof ServerLevel) || ticks <= 0) return;
            CompoundTag data = actor.getPersistentData().getCompound(dataKey);
            long clock = now(actor);
            // Saturates instead of overflowing. Example: clock 1000 and ticks 200 give 1200, but
            // ticks near Long.MAX_VALUE give Long.MAX_VALUE.
            long deadline = ticks > Long.MAX_VALUE - clock ? Long.MAX_VALUE : clock + ticks;
            // Keeps the later deadline, so a shorter cooldown never cuts an existing longer one.
            data.putLong(entry, Math.max(data.getLong(entry), deadline));
            // Writes the compound back, because getCompound yields a fresh detached compound when
            // the key is absent.
            actor.getPersistentData().put(dataKey, data);
        }

        /** Commits when cooldowns are enabled for the actor, deferring until after release where possible. */
        public void commit(LivingEntity actor, String entry, String phase, long ticks) {
            if (!ActiveCasts.cooldownsEnabled(actor) || ticks <= 0) return;
            // The duration is converted once here, and that same adjusted value is both placed in
            // the key and passed to extendRaw.
            long adjusted = CastingTiming.cooldownTicks(actor, ticks);
            if (adjusted <= 0) return;
            // The key encodes namespace, path, entry, phase and adjusted duration, so each
            // distinct combination gets its own key. Characters that ResourceLocation rejects make
            // tryParse return null, and the next line then throws.
            ResourceLocation key = ResourceLocation.tryParse(id.getNamespace() + ":" + id.getPath()
                    + "/" + entry + "/" + phase + "/" + adjusted);
            Objects.requireNonNull(key, "Invalid cooldown entry/phase");
            // When afterRelease returns false, the deadline is extended immediately instead of
            // through the handed-over runnable.
            if (!ActiveCasts.afterRelease(actor, key, () -> extendRaw(actor, entry, adjusted)))
                extendRaw(actor, entry, adjusted);
        }

        public void copyState(LivingEntity original, LivingEntity replacement) {
            CompoundTag old = original.getPersistentData().getCompound(dataKey);
            CompoundTag target = replacement.getPersistentData().getCompound(dataKey);
            for (String entry : old.getAllKeys())
                target.putLong(entry, Math.max(target.getLong(entry), old.getLong(entry)));
            // Skips the write when both sides are empty, so no empty compound is added to the
            // replacement.
            if (!target.isEmpty()) replacement.getPersistentData().put(dataKey, target);
        }
    }
}
