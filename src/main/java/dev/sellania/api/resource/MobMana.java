/*
 * Manages Ars Nouveau mana for non-player mobs. A mob's profile comes first from a stored NBT
 * override, then from the highest-priority registered policy that answers, then from server config
 * defaults. initialize marks a mob active once. tick then refreshes its maximum and adds
 * regeneration every 20 ticks, only for active mobs whose capability the platform owns. Glyph
 * bonus and book tier scale both maximum and regeneration through server config multipliers.
 */
package dev.sellania.api.resource;

import com.hollingsworth.arsnouveau.api.mana.IManaCap;
import com.hollingsworth.arsnouveau.setup.config.ServerConfig;

import dev.sellania.platform.NativeManaPlatform;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class MobMana {
    /**
     * Persistent flag that tick requires and initialize sets once.
     */
    public static final String ACTIVE = "ars_conflux_mana_active";
    private static final String PROFILE = "ars_conflux_mana_profile";
    /**
     * Maximum must be finite and within [0, Integer.MAX_VALUE]. Regeneration must be finite and
     * non-negative.
     */
    public record Profile(double maximum, double regeneration) {
        public Profile {
            if (!Double.isFinite(maximum) || maximum < 0D || maximum > Integer.MAX_VALUE || !Double.isFinite(regeneration) || regeneration < 0D) {
                throw new IllegalArgumentException("Invalid mob mana profile");
            }
        }
    }
    private record Policy(ResourceLocation id, int priority, Function<LivingEntity, Profile> lookup) {}
    /**
     * An immutable list, swapped whole under the synchronized register, so profile lookups can
     * iterate it without locking.
     */
    private static volatile List<Policy> policies = List.of();

    public static synchronized void registerPolicy(ResourceLocation id, int priority, Function<LivingEntity, Profile> lookup) {
        Objects.requireNonNull(id); Objects.requireNonNull(lookup);
        // Policy ids are unique; registering the same id again throws.
        if (policies.stream().anyMatch(p -> p.id().equals(id))) throw new IllegalArgumentException("Duplicate mana policy: " + id);
        var next = new ArrayList<>(policies); next.add(new Policy(id, priority, lookup));
        // Sorts by descending priority, breaking ties by id string, so lookup order is
        // deterministic. For example, priority 10 is asked before priority 5.
        next.sort(Comparator.comparingInt(Policy::priority).reversed().thenComparing(p -> p.id().toString()));
        policies = List.copyOf(next);
    }

    public static Profile profile(LivingEntity actor) {
        var data = actor.getPersistentData();
        if (data.contains(PROFILE)) {
            // A stored override wins over every policy. Its values pass through Profile validation
            // again when read.
            var c = data.getCompound(PROFILE); return new Profile(c.getDouble("maximum"), c.getDouble("regeneration"));
        }
        // The first policy returning non-null decides. A null result defers to the next policy.
        for (var policy : policies) { var result = policy.lookup().apply(actor); if (result != null) return result; }
        return new Profile(ServerConfig.INIT_MAX_MANA.get(), ServerConfig.INIT_MANA_REGEN.get());
    }

    public static void configure(LivingEntity actor, Profile profile) {
        // Only server-side non-players accept a stored profile. The new profile is applied at once
        // only to a capability the platform owns.
        if (actor instanceof Player || actor.level().isClientSide) throw new IllegalArgumentException("Server non-player only");
        var c = new CompoundTag(); c.putDouble("maximum", profile.maximum()); c.putDouble("regeneration", profile.regeneration());
        actor.getPersistentData().put(PROFILE, c);
        IManaCap cap = NativeManaPlatform.get(actor);
        if (cap != null && NativeManaPlatform.owns(cap)) refresh(actor, cap);
    }

    /** Marks the mob active once and fills its mana unless earlier state existed. */
    public static void initialize(LivingEntity actor, IManaCap cap, boolean persistentStateExisted) {
        // Once ACTIVE is set this returns early, so initialization happens at most once per
        // entity's persistent data.
        if (actor instanceof Player || actor.level().isClientSide || actor.getPersistentData().getBoolean(ACTIVE)) return;
        actor.getPersistentData().putBoolean(ACTIVE, true);
        refresh(actor, cap);
        // Mana is filled to the maximum only for a fresh mob, so mobs with earlier saved state
        // keep their stored mana.
        if (!persistentStateExisted) cap.setMana(cap.getMaxMana());
    }
    public static void refresh(LivingEntity actor, IManaCap cap) {
        // Maximum is profile maximum plus glyphBonus times GLYPH_MAX_BONUS plus bookTier times
        // TIER_MAX_BONUS. The platform may then adjust it.
        double max = profile(actor).maximum() + (double) cap.getGlyphBonus() * ServerConfig.GLYPH_MAX_BONUS.get() + (double) cap.getBookTier() * ServerConfig.TIER_MAX_BONUS.get();
        cap.setMaxMana(NativeManaPlatform.maximum(actor, cap, max));
        cap.setMana(cap.getCurrentMana());
    }
    public static double regeneration(LivingEntity actor, IManaCap cap) {
        double value = NativeManaPlatform.regeneration(actor, profile(actor).regeneration() + cap.getGlyphBonus() * ServerConfig.GLYPH_REGEN_BONUS.get() + (double) cap.getBookTier() * ServerConfig.TIER_REGEN_BONUS.get());
        // Non-finite platform results become 0, and negative ones are raised to 0.
        return Double.isFinite(value) ? Math.max(0D, value) : 0D;
    }
    public static void tick(LivingEntity actor) {
        // Adding the entity id to the tick count staggers mobs, so each refreshes once every 20
        // ticks but not all on the same tick.
        if (actor instanceof Player || actor.level().isClientSide || !actor.isAlive() || (actor.tickCount + actor.getId()) % 20 != 0 || !actor.getPersistentData().getBoolean(ACTIVE)) return;
        IManaCap cap = NativeManaPlatform.get(actor);
        if (cap == null || !NativeManaPlatform.owns(cap)) return;
        refresh(actor, cap);
        // Regeneration is added only while mana is below the refreshed maximum.
        if (cap.getCurrentMana() < cap.getMaxMana()) cap.addMana(regeneration(actor, cap));
    }
    private MobMana() {}
}
