/*
 * Tracks each held multi-phase cast device as a channel per player and stack, so that one
 * continuous use hands exactly one planned three-phase spell sequence to ActiveCasts. begin
 * creates the channel and prepares the sequence. phase lets ticks and releases continue only while
 * their spell matches the plan, and end closes the channel and removes it. tick, stop and unload
 * cancel channels that are no longer live. All state lives in one static HashMap.
 */
package dev.sellania.internal.zero;

import com.github.ars_zero.common.item.multi.AbstractMultiPhaseCastDevice;
import com.github.ars_zero.common.spell.MultiPhaseCastContext;
import com.github.ars_zero.common.spell.SpellPhase;
import com.hollingsworth.arsnouveau.api.registry.SpellCasterRegistry;
import com.hollingsworth.arsnouveau.api.spell.Spell;

import dev.sellania.api.casting.ActiveCastGuard;
import dev.sellania.api.casting.ActiveCastPolicy;
import dev.sellania.api.casting.ActiveCastSource;
import dev.sellania.api.casting.ActiveCasts;
import dev.sellania.api.glyph.ArsSpellAccess;
import dev.sellania.config.ConfluxConfig;
import dev.sellania.config.ConfluxStartupConfig;
import dev.sellania.mixin.OptionalZeroCurioAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;

/** Owns one authoritative cast handoff per continuously held device use. */
public final class ZeroChannelCasts {
    /**
     * Keyed by player UUID. Each list holds that player's channels, matched to stacks by identity,
     * and a list is removed once it empties.
     */
    private static final Map<UUID, List<Channel>> CHANNELS = new HashMap<>();

    private static final class Channel {
        final ServerPlayer player;
        final ServerLevel world;
        final ItemStack stack;
        /**
         * Copy taken at start. Until a sequence is handed over, the guard requires the live stack
         * to still match it.
         */
        final ItemStack snapshot;
        final boolean curio;
        /**
         * Three spells, one per phase, read once at start. phase compares against them by the
         * SpellPhase ordinal.
         */
        final List<Spell> plan;
        /**
         * Set only when ActiveCasts hands over the sequence; while it is null, phase refuses to
         * run.
         */
        ActiveCasts.Sequence use;
        boolean closed;

        Channel(ServerPlayer player, ItemStack stack, boolean curio) {
            this.player = player;
            this.world = player.serverLevel();
            this.stack = stack;
            this.snapshot = stack.copy();
            this.curio = curio;
            this.plan = plan(stack);
        }
    }

    private ZeroChannelCasts() {}

    private static Channel find(Player player, ItemStack stack) {
        // Stacks are compared by identity, so an equal copy of the device does not find the
        // channel.
        return CHANNELS.getOrDefault(player.getUUID(), List.of()).stream()
                .filter(channel -> channel.stack == stack).findFirst().orElse(null);
    }

    /** Starts a held channel. Repeat starts of an open channel never reach Ars. */
    public static void begin(Player player, ItemStack stack, MultiPhaseCastContext.CastSource source,
            Runnable original) {
        // Client-side players, and all players when the zero option is off, get the original
        // behavior with no channel.
        if (!(player instanceof ServerPlayer serverPlayer) || !ConfluxStartupConfig.zero()) {
            original.run();
            return;
        }
        var existing = find(player, stack);
        // An open channel for this stack swallows the repeat start. A closed one is dropped and
        // rebuilt.
        if (existing != null && !existing.closed) return;
        if (existing != null) remove(existing);
        var channel = new Channel(serverPlayer, stack, source == MultiPhaseCastContext.CastSource.CURIO);
        CHANNELS.computeIfAbsent(player.getUUID(), ignored -> new ArrayList<>()).add(channel);
        // Any stack that is not the offhand item counts as main hand, which includes curio casts.
        var hand = player.getOffhandItem() == stack ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        var result = ActiveCasts.prepareSequence(channel.plan, player, hand, ActiveCastSource.CASTER_TOOL,
                new ActiveCastPolicy(ConfluxConfig.zeroChanting(), ConfluxConfig.zeroCooldowns()),
                new ActiveCastGuard(!channel.curio,
                        () -> live(channel) && (channel.use != null
                        || ItemStack.matches(channel.stack, channel.snapshot))), use -> {
            // If the channel closed before the handover, the sequence is closed at once instead of
            // starting the original cast.
            if (channel.closed) {
                use.close();
                return;
            }
            channel.use = use;
            try {
                original.run();
            } catch (RuntimeException | Error failure) {
                cancel(channel);
                throw failure;
            }
        });
        // A denied sequence leaves the channel closed but registered. phase then returns false,
        // tick removes it, or a later begin replaces it.
        if (result == ActiveCasts.Deferral.DENIED) channel.closed = true;
    }

    /** Multi-phase ticks and releases may only continue the handed-off phases. */
    public static boolean phase(Player player, ItemStack stack, Spell spell, SpellPhase phase,
            Supplier<Boolean> original) {
        var channel = find(player, stack);
        // Stacks without a channel, including every client-side and disabled case, keep their
        // original behavior.
        if (channel == null) return original.get();
        if (channel.closed || channel.use == null) return false;
        // The spell run must have the same parts as the plan's spell for this phase. A mismatch,
        // such as an edited device, cancels the whole channel.
        var expected = ArsSpellAccess.parts(channel.plan.get(phase.ordinal()));
        var received = ArsSpellAccess.parts(spell);
        if (!expected.equals(received)) {
            cancel(channel);
            return false;
        }
        return ActiveCasts.executeSequence(channel.use, spell, original, false);
    }

    public static void end(Player player, ItemStack stack, Runnable original) {
        var channel = find(player, stack);
        // The original end always runs. The finally block closes the sequence and drops the
        // channel even if the original end throws.
        try {
            original.run();
        } finally {
            if (channel != null) {
                channel.closed = true;
                if (channel.use != null) channel.use.close();
                remove(channel);
            }
        }
    }

    private static List<Spell> plan(ItemStack stack) {
        var caster = SpellCasterRegistry.from(stack);
        // Without a caster, the plan is three empty spells, which keeps one spell per phase.
        if (caster == null) return List.of(new Spell(), new Spell(), new Spell());
        // The slot is clamped to 0..9, and each slot owns three consecutive spell indexes; slot 2
        // covers spells 6, 7 and 8.
        int slot = Math.max(0, Math.min(9, caster.getCurrentSlot()));
        boolean filled = false;
        for (int i = 0; i < 3; i++) {
            filled |= !caster.getSpell(slot * 3 + i).isEmpty();
        }
        // Fall back to the first slot holding any phase spell.
        if (!filled) {
            // Scans slots in order. If every slot is empty, the clamped current slot is kept.
            for (int candidate = 0; candidate < 10; candidate++) {
                for (int i = 0; i < 3; i++) {
                    if (!caster.getSpell(candidate * 3 + i).isEmpty()) {
                        slot = candidate;
                        filled = true;
                        break;
                    }
                }
                if (filled) break;
            }
        }
        return List.of(caster.getSpell(slot * 3), caster.getSpell(slot * 3 + 1),
                caster.getSpell(slot * 3 + 2));
    }

    private static boolean live(Channel channel) {
        // Closing, a disabled option, death, disconnection or a change of world each end liveness.
        if (channel.closed || !ConfluxStartupConfig.zero() || !channel.player.isAlive()
                || channel.player.hasDisconnected() || channel.player.level() != channel.world) return false;
        // A curio channel needs the player in the active set and this exact stack as the circlet.
        // A hand channel needs the player to be using this exact stack.
        return channel.curio
                ? OptionalZeroCurioAccess.sellaNia$active().contains(channel.player.getUUID())
                && OptionalZeroCurioAccess.sellaNia$circlet(channel.player)
                .orElse(ItemStack.EMPTY) == channel.stack
                : channel.player.isUsingItem() && channel.player.getUseItem() == channel.stack;
    }

    private static void remove(Channel channel) {
        var list = CHANNELS.get(channel.player.getUUID());
        if (list == null) return;
        list.remove(channel);
        if (list.isEmpty()) CHANNELS.remove(channel.player.getUUID());
    }

    private static void cancel(Channel channel) {
        channel.closed = true;
        if (channel.use != null) channel.use.close();
        try {
            // Multi-phase devices also get endPhase called. Removal sits in finally, so a throwing
            // device still leaves no entry.
            if (channel.stack.getItem() instanceof AbstractMultiPhaseCastDevice device) {
                device.endPhase(channel.player, channel.stack);
            }
        } finally {
            remove(channel);
        }
    }

    /** Cancels channels that are no longer live, or that have no sequence while the player is not chanting. */
    public static void tick() {
        // Iterates over a copied list because cancel removes entries from CHANNELS while the loop
        // runs.
        for (var channel : CHANNELS.values().stream().flatMap(List::stream).toList()) {
            // A channel still waiting for its sequence survives only while ActiveCasts reports the
            // player as chanting.
            if (!live(channel) || channel.use == null && !ActiveCasts.isChanting(channel.player)) cancel(channel);
        }
    }

    public static void stop() {
        for (var channel : CHANNELS.values().stream().flatMap(List::stream).toList()) cancel(channel);
        // Clearing afterwards drops any list that cancel left behind.
        CHANNELS.clear();
    }

    public static void unload(LevelAccessor level) {
        for (var channel : CHANNELS.values().stream().flatMap(List::stream).toList()) {
            // Levels are compared by identity against the world captured when the channel began.
            if (channel.world == level) cancel(channel);
        }
    }
}
