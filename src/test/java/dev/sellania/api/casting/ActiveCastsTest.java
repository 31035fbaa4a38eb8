/*
 * J15: a registered ActiveCastProvider rejects a cast (its message reaches the player), delays it
 * by a chant the server ticks down, and quotes cooldowns; perform, execute, defer and sequences.
 * J16: a spell crossbow shot runs through ActiveCasts.execute (CrossbowCooldownMixin); a rejected
 * shot fires nothing and a fired one gives the provider its released call.
 */
package dev.sellania.api.casting;

import static org.junit.jupiter.api.Assertions.*;

import com.hollingsworth.arsnouveau.api.registry.SpellCasterRegistry;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.common.entity.EntitySpellArrow;
import com.hollingsworth.arsnouveau.common.items.SpellCrossbow;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;
import com.hollingsworth.arsnouveau.common.spell.method.MethodSelf;
import com.mojang.authlib.GameProfile;

import dev.sellania.TestGame;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ActiveCastsTest {
    /** Acts only for its caster, so other tests' casts pass it by. */
    static final class Gate implements ActiveCastProvider {
        /**
         * Gates act only for requests whose caster is this exact object, compared by identity in
         * mine; after reset it is null, which no real caster matches.
         */
        LivingEntity caster;
        /**
         * Cooldown ticks to reject with; a negative value, as after reset, means no rejection.
         */
        long reject = -1;
        /**
         * Chant length in ticks; zero turns chanting off.
         */
        int chant;
        List<CooldownQuote> quotes = List.of();
        /**
         * Remaining ticks from each chantProgress call, in call order.
         */
        final List<Integer> progress = new ArrayList<>();
        /**
         * Spell lists from each released call, in call order.
         */
        final List<List<Spell>> released = new ArrayList<>();

        boolean mine(ActiveCastRequest request) { return request.caster() == caster; }
        @Override public boolean supports(Spell spell) { return true; }
        @Override public boolean chantingEnabled(ActiveCastRequest r) { return mine(r) && chant > 0; }
        @Override public List<Integer> chantTicks(ActiveCastRequest r) { return List.of(chant); }
        @Override public CastRejection rejection(ActiveCastRequest r) {
            // A 50-tick cooldown reaches the player as 2.5 s, that is 50 ticks at 20 per second,
            // as the message assertions below show.
            return mine(r) && reject >= 0 ? CastRejection.cooldown(Component.literal("Bolt"), reject) : null;
        }
        @Override public List<CooldownQuote> cooldowns(ActiveCastRequest r) { return mine(r) ? quotes : List.of(); }
        @Override public void released(ActiveCastRequest r, List<Spell> spells) { if (mine(r)) released.add(spells); }
        @Override public void chantProgress(ActiveCastRequest r, UUID token, int duration, int remaining) {
            if (mine(r)) progress.add(remaining);
        }
    }

    /**
     * Both gates are registered once, when the class loads, and stay registered for the whole run,
     * which is why each gate filters by caster and reset only clears their fields.
     */
    static final Gate A = new Gate(), B = new Gate();
    static {
        ActiveCasts.register(ResourceLocation.parse("test:casting_a"), A);
        ActiveCasts.register(ResourceLocation.parse("test:casting_b"), B);
    }
    final List<String> said = new ArrayList<>();
    /**
     * Overriding sendSystemMessage captures the text the player would see, so rejections can be
     * compared as plain strings.
     */
    final ServerPlayer player = new ServerPlayer(TestGame.server(), TestGame.level(), new GameProfile(UUID.randomUUID(), "Caster")) {
        @Override public void sendSystemMessage(Component message) { said.add(message.getString()); }
    };
    final Spell spell = new Spell(MethodSelf.INSTANCE, EffectHarm.INSTANCE);
    final InteractionHand hand = InteractionHand.MAIN_HAND;
    final ActiveCastSource tool = ActiveCastSource.CASTER_TOOL;
    int ran;
    /**
     * ran counts real executions of the action; returning "cast" tells a direct run apart from the
     * "denied" and "queued" fallbacks.
     */
    final Supplier<String> action = () -> { ran++; return "cast"; };

    @AfterEach
    void reset() {
        // stop ends any chant still running, so a pending release cannot fire during a later
        // test's ticks.
        ActiveCasts.stop();
        for (Gate gate : List.of(A, B)) { gate.caster = null; gate.reject = -1; gate.chant = 0; gate.quotes = List.of(); gate.progress.clear(); gate.released.clear(); }
        player.discard();
    }

    @Test
    void providerRejectsThenChantsUntilTheServerReleases() {
        A.caster = player;
        A.reject = 50;
        // With a rejection set, perform returns the denial value without running the action and
        // sends the cooldown message.
        assertEquals("denied", ActiveCasts.perform(spell, player, hand, tool, action, "denied", "queued"));
        assertEquals(List.of("Bolt is on cooldown for 2.5 s"), said);
        A.reject = -1;
        A.chant = 30;
        assertEquals("queued", ActiveCasts.perform(spell, player, hand, tool, action, "denied", "queued"));
        assertTrue(ActiveCasts.isChanting(player));
        // With a 30-tick chant, 29 server ticks leave the action unrun and the 30th tick releases
        // it.
        for (int i = 0; i < 29; i++) TestGame.server().tick();
        assertEquals(0, ran);
        TestGame.server().tick();
        assertEquals(1, ran);
        assertFalse(ActiveCasts.isChanting(player));
        // Progress reached the provider at 30, 10 and 0 ticks remaining.
        assertEquals(List.of(30, 10, 0), A.progress);
    }

    @Test
    void quotesRejectionsPoliciesAndChantRules() {
        A.caster = B.caster = player;
        var bolt = ResourceLocation.parse("test:bolt");
        A.quotes = List.of(new CooldownQuote(bolt, 200, 30));
        B.quotes = List.of(new CooldownQuote(bolt, 100, 80), new CooldownQuote(ResourceLocation.parse("test:nova"), 10, 5));
        // Quotes for the same id merge field by field to the larger value: A's (200, 30) and B's
        // (100, 80) become (200, 80); nova, quoted only by B, passes through unchanged.
        assertEquals(List.of(new CooldownQuote(bolt, 200, 80), B.quotes.get(1)), ActiveCasts.cooldowns(spell, player, tool));
        A.reject = 40;
        B.reject = 100;
        // With A rejecting for 40 ticks and B for 100, the longer one, 100, is reported.
        assertEquals(100, ActiveCasts.rejection(spell, player, tool).remainingTicks());
        // A policy without cooldowns runs past the rejection, and nested casts reuse it.
        var free = new ActiveCastPolicy(false, false);
        // The inner perform inherits the free policy, so it also ignores the rejection and returns
        // "cast"; ran is now 1.
        assertEquals("cast", ActiveCasts.perform(spell, player, hand, tool, free, () -> {
            assertSame(free, ActiveCasts.currentPolicy(player));
            return ActiveCasts.perform(spell, player, hand, tool, action, "denied", "queued");
        }, "denied", "queued"));
        // Outside the free policy, execute meets the rejection again and returns its fallback.
        assertEquals("denied", ActiveCasts.execute(spell, player, tool, action, "denied"));
        A.reject = B.reject = -1;
        // No provider chants: defer leaves the cast to its caller.
        assertEquals(ActiveCasts.Deferral.UNNEEDED, ActiveCasts.defer(spell, player, hand, tool, () -> ran += 10));
        // A rejection that appears during the chant denies the release.
        A.chant = 5;
        assertEquals("queued", ActiveCasts.perform(spell, player, hand, tool, action, "denied", "queued"));
        A.reject = 20;
        // The rejection set mid-chant is seen when the five chant ticks end, so the release is
        // denied and ran stays 1.
        for (int i = 0; i < 5; i++) TestGame.server().tick();
        assertEquals(1, ran);
        A.reject = -1;
        // Swapping the held item breaks the chant; the release never runs.
        ActiveCasts.perform(spell, player, hand, tool, action, "denied", "queued");
        // An iron sword replaces the item the chant started with.
        player.setItemInHand(hand, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("minecraft:iron_sword"))));
        TestGame.server().tick();
        assertFalse(ActiveCasts.isChanting(player));
        for (int i = 0; i < 5; i++) TestGame.server().tick();
        assertEquals(1, ran);
        // A sequence is checked and chanted as one spell; a second one waits for no chant.
        List<ActiveCasts.Sequence> sequences = new ArrayList<>();
        var phases = List.of(new Spell(MethodSelf.INSTANCE), new Spell(EffectHarm.INSTANCE));
        // The first sequence starts chanting; the second is refused while that chant runs.
        assertEquals(ActiveCasts.Deferral.QUEUED, ActiveCasts.prepareSequence(phases, player, hand, tool,
                ActiveCastPolicy.DEFAULT, ActiveCastGuard.DEFAULT, sequences::add));
        assertEquals(ActiveCasts.Deferral.DENIED, ActiveCasts.prepareSequence(phases, player, hand, tool,
                ActiveCastPolicy.DEFAULT, ActiveCastGuard.DEFAULT, sequences::add));
        // After the five-tick chant the sink has received exactly one sequence.
        for (int i = 0; i < 5; i++) TestGame.server().tick();
        assertEquals(1, sequences.size());
        // While the sequence is open a later phase runs directly; after close the same call
        // returns the denial value.
        assertEquals("cast", ActiveCasts.executeSequence(sequences.getFirst(), phases.get(1), action, "denied"));
        sequences.getFirst().close();
        assertEquals("denied", ActiveCasts.executeSequence(sequences.getFirst(), phases.get(1), action, "denied"));
    }

    @Test
    void crossbowShotRunsAsAnActiveCast() {
        var level = TestGame.level();
        var crossbow = (SpellCrossbow) BuiltInRegistries.ITEM.get(ResourceLocation.parse("ars_nouveau:spell_crossbow"));
        var stack = new ItemStack(crossbow);
        var shot = new Spell(EffectHarm.INSTANCE);
        SpellCasterRegistry.from(stack).setSpell(shot);
        player.setGameMode(GameType.CREATIVE);
        A.caster = player;
        A.reject = 50;
        // The rejected shot spawns no arrow in the box below and sends the same 2.5 s cooldown
        // message.
        crossbow.performShooting(level, player, hand, stack, 3.0F, 0.0F, null);
        // A box reaching four blocks each way from the player, searched for spell arrows.
        var around = new AABB(-4, -4, -4, 4, 4, 4).move(player.position());
        assertEquals(List.of(), level.getEntitiesOfClass(EntitySpellArrow.class, around));
        assertEquals(List.of("Bolt is on cooldown for 2.5 s"), said);
        A.reject = -1;
        crossbow.performShooting(level, player, hand, stack, 3.0F, 0.0F, null);
        var arrows = level.getEntitiesOfClass(EntitySpellArrow.class, around);
        // Arrows are discarded before the count is checked so none linger in the shared level.
        arrows.forEach(EntitySpellArrow::discard);
        assertEquals(1, arrows.size());
        // The fired shot reaches released as a one-spell list.
        assertEquals(List.of(List.of(shot)), A.released);
    }
}
