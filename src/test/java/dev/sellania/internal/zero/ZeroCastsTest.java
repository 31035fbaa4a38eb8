/*
 * J37 device casts: one use of a held multi-phase device is one channel whose three-phase plan
 * goes through ActiveCasts once (providers are asked about and released for the whole plan, not each phase,
 * and not at all with the zero cooldowns option off); a phase spell that no longer
 * matches the plan cancels the channel; letting go, death, logout or a level change ends it.
 * Mob casts: PhasedToolCasts gives ZeroMobCasts for a device, which lists the usable slots and
 * runs one as an execution session: BEGIN, TICK at the slot interval once BEGIN resolved, END.
 * Previous-phase targets (startup option on by default): a temporal END acts on what TICK hit, not
 * on what BEGIN hit.
 */
package dev.sellania.internal.zero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.ars_zero.common.item.multi.AbstractMultiPhaseCastDevice;
import com.github.ars_zero.common.spell.MultiPhaseCastContextRegistry;
import com.hollingsworth.arsnouveau.api.registry.SpellCasterRegistry;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.github.ars_zero.common.glyph.TemporalContextForm;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHeal;
import com.hollingsworth.arsnouveau.common.spell.method.MethodSelf;
import com.hollingsworth.arsnouveau.common.spell.method.MethodTouch;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import com.mojang.authlib.GameProfile;

import dev.sellania.TestGame;
import dev.sellania.api.casting.ActiveCastProvider;
import dev.sellania.api.casting.ActiveCastRequest;
import dev.sellania.api.casting.ActiveCasts;
import dev.sellania.api.casting.PhasedToolCasts;
import dev.sellania.api.glyph.ArsSpellAccess;
import dev.sellania.config.ConfluxConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/**
 * Both the device and the recording provider below are static, so every test in the class shares
 * them; gated selects whose requests are recorded.
 */
class ZeroCastsTest {
    /**
     * Registers a concrete, empty subclass of the device under a test id so stacks of it can be
     * built and cast from.
     */
    private static final AbstractMultiPhaseCastDevice DEVICE = Registry.register(BuiltInRegistries.ITEM,
            ResourceLocation.fromNamespaceAndPath("ars_conflux_test", "zero_staff"), new AbstractMultiPhaseCastDevice(new Item.Properties()) {});
    /**
     * The player whose requests the provider records; while it is null the provider supports no
     * spell. Volatile, so a write is seen by every thread that reads it.
     */
    private static volatile Player gated;
    /**
     * Part count of each spell the provider was asked about for the gated player: a whole plan of
     * three Self Heal phases counts 6, one phase counts 2.
     */
    private static final List<Integer> asked = new ArrayList<>();
    /**
     * Running count of release calls for the gated player; it is never reset, so later checks
     * compare against the total so far.
     */
    private static int releases;

    static {
        // Runs once when the class loads, before any test casts. The provider allows every request
        // and only records the ones from the gated player.
        ActiveCasts.register(ResourceLocation.fromNamespaceAndPath("ars_conflux_test", "zero_gate"), new ActiveCastProvider() {
            public boolean supports(Spell spell) { return gated != null; }
            public boolean allowed(ActiveCastRequest request) {
                if (request.caster() == gated) asked.add(ArsSpellAccess.parts(request.spell()).size());
                return true;
            }
            public void released(ActiveCastRequest request, List<Spell> plan) { if (request.caster() == gated) releases++; }
        });
    }

    /** A player who can change level, as a dimension change does. */
    static final class Player extends ServerPlayer {
        /**
         * Each instance gets a random UUID, so registry lookups by UUID never mix players.
         */
        Player() { super(TestGame.server(), TestGame.level(), new GameProfile(UUID.randomUUID(), "zero")); }
        /**
         * Gives the test a way to move the player to another level without a real dimension
         * change.
         */
        void travel(Level level) { setLevel(level); }
    }

    /**
     * Builds a gated player holding the device with Self Heal in phases 0 to 2 and starts casting.
     * The stack is put in the main hand before startCasting is called for that hand.
     */
    private static Player holding() {
        Player player = new Player();
        CapabilityRegistry.getMana(player).setMaxMana(1000);
        CapabilityRegistry.getMana(player).setMana(1000);
        ItemStack stack = new ItemStack(DEVICE);
        for (int phase = 0; phase < 3; phase++)
            SpellCasterRegistry.from(stack).setSpell(new Spell(MethodSelf.INSTANCE, EffectHeal.INSTANCE), phase);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Health 1 gives a known base: four heals of 3 each reach 13, one reaches 4.
        player.setHealth(1);
        // Gating this player points the provider at it; each call replaces the player gated
        // before.
        gated = player;
        DEVICE.startCasting(player, InteractionHand.MAIN_HAND);
        return player;
    }

    /**
     * Spawns a zombie with 1000 mana and 10 health holding the stack at height 100; z sets the
     * distance between two mobs.
     */
    private static Mob mob(ItemStack stack, double z) {
        Mob mob = EntityType.ZOMBIE.create(TestGame.level());
        CapabilityRegistry.getMana(mob).setMaxMana(1000);
        CapabilityRegistry.getMana(mob).setMana(1000);
        mob.setItemInHand(InteractionHand.MAIN_HAND, stack);
        mob.setPos(0.5, 100, z);
        mob.setHealth(10);
        TestGame.level().addFreshEntity(mob);
        return mob;
    }

    @Test
    void temporalPhaseActsOnWhatThePhaseBeforeProduced() {
        ItemStack stack = new ItemStack(DEVICE);
        var caster = SpellCasterRegistry.from(stack);
        caster.setSpell(new Spell(MethodSelf.INSTANCE, EffectHeal.INSTANCE), 0);
        caster.setSpell(new Spell(MethodTouch.INSTANCE, EffectHeal.INSTANCE), 1);
        // Phases are BEGIN Self Heal, TICK Touch Heal and END Temporal Harm. The temporal END must
        // act on what TICK touched, not on the caster BEGIN healed.
        caster.setSpell(new Spell(TemporalContextForm.INSTANCE, EffectHarm.INSTANCE), 2);
        AbstractMultiPhaseCastDevice.setSlotTickDelay(stack, 0, 100);
        // The touched zombie stands at z 2, holds nothing and starts at 10 health, like the
        // caster.
        Mob self = mob(stack, 0.5), touched = mob(ItemStack.EMPTY, 2);
        try {
            var casts = PhasedToolCasts.of(stack);
            casts.start(self, stack, InteractionHand.MAIN_HAND, casts.programs(self, stack).getFirst(), 2, 3);
            for (int tick = 0; tick < 3; tick++) TestGame.server().tick();
            // Caster: 10 plus 3 from BEGIN gives 13, and nothing more is taken off.
            assertEquals(13, self.getHealth(), 0.01, "begin healed the caster; the end phase left it alone");
            // Touched zombie: 10 plus 3 from TICK, minus 5 from the temporal Harm, gives 8.
            assertEquals(8, touched.getHealth(), 0.01, "the tick touched and healed it; the temporal end harmed it");
        } finally {
            self.discard();
            touched.discard();
        }
    }

    @Test
    void mobRunsASlotAsAnExecutionSession() {
        ItemStack stack = new ItemStack(DEVICE);
        // Indices 0 to 2 and 7 are filled. Usable slots come out as 0 and 2, which fits three
        // phase indices per slot, since 7 divided by 3 gives 2.
        for (int index : new int[] {0, 1, 2, 7})
            SpellCasterRegistry.from(stack).setSpell(new Spell(MethodSelf.INSTANCE, EffectHeal.INSTANCE), index);
        // Slot 0's tick phase is set to run every third server tick; the plays list checks that
        // interval.
        AbstractMultiPhaseCastDevice.setSlotTickDelay(stack, 0, 3);
        Mob zombie = mob(stack, 0);
        try {
            PhasedToolCasts.Provider casts = PhasedToolCasts.of(stack);
            assertInstanceOf(ZeroMobCasts.class, casts);
            List<PhasedToolCasts.Program> programs = casts.programs(zombie, stack);
            assertEquals(List.of(0, 2), programs.stream().map(PhasedToolCasts.Program::slot).toList());
            // A player gets no programs from this provider; it runs slots for mobs.
            assertEquals(List.of(), casts.programs(new Player(), stack));
            PhasedToolCasts.Handle handle = casts.start(zombie, stack, InteractionHand.MAIN_HAND, programs.getFirst(), 8, 2);
            assertTrue(handle.active());
            var sounds = List.of(AbstractMultiPhaseCastDevice.getBeginSound(stack),
                    AbstractMultiPhaseCastDevice.getTickSound(stack), AbstractMultiPhaseCastDevice.getEndSound(stack));
            List<Integer> plays = new ArrayList<>();
            // Records the tick sound's play count after each of ten server ticks.
            for (int tick = 0; tick < 10; tick++) {
                TestGame.server().tick();
                plays.add(sounds.get(1).plays);
            }
            assertEquals(1, sounds.get(0).plays);
            // The count steps from 1 to 2 to 3 every third tick, then holds at 3 once the session
            // has ended.
            assertEquals(List.of(1, 1, 1, 2, 2, 2, 3, 3, 3, 3), plays, "tick phase every third tick");
            assertEquals(1, sounds.get(2).plays);
            assertFalse(handle.active());
        } finally {
            zombie.discard();
        }
    }

    @Test
    void oneUseIsOneChannelThroughActiveCasts() {
        try {
            Player player = holding();
            ItemStack stack = player.getMainHandItem();
            // Two use ticks between start and release give the TICK phase two casts.
            for (int tick = 0; tick < 2; tick++) DEVICE.onUseTick(player.level(), player, stack, 0);
            DEVICE.releaseUsing(stack, player.level(), player, 0);
            // 1 plus 3 from each of BEGIN, two TICKs and END gives 13.
            assertEquals(13, player.getHealth(), 0.01, "begin, two ticks and end each healed");
            assertFalse(asked.isEmpty());
            // Every request counted 6 parts, the three Self Heal phases together; a request for
            // one phase would have counted 2.
            assertTrue(asked.stream().allMatch(parts -> parts == 6), "asked only for the whole plan: " + asked);
            assertEquals(1, releases, "one release for the whole plan");

            // Switched off only for this cast and turned back on in finally, so a failure cannot
            // leave it off for the rest of the run.
            ConfluxConfig.ZERO_COOLDOWNS.set(false);
            asked.clear();
            try {
                player = holding();
                DEVICE.releaseUsing(player.getMainHandItem(), player.level(), player, 0);
            } finally {
                ConfluxConfig.ZERO_COOLDOWNS.set(true);
            }
            assertEquals(List.of(), asked, "zero cooldowns off: no provider check");
            // Still 1: the count includes only the release from the first channel.
            assertEquals(1, releases, "zero cooldowns off: no release");

            player = holding();
            stack = player.getMainHandItem();
            // Phase 1 is replaced with a bare Self spell after casting began, so the held spells
            // no longer match the plan taken at start.
            SpellCasterRegistry.from(stack).setSpell(new Spell(MethodSelf.INSTANCE), 1);
            DEVICE.onUseTick(player.level(), player, stack, 0);
            assertNull(MultiPhaseCastContextRegistry.forPlayer(player.getUUID()), "edited plan cancels");
            // 1 plus 3 from BEGIN alone gives 4.
            assertEquals(4, player.getHealth(), 0.01, "only begin ran");

            // One ender each for letting go, death, logout and a level change; every ender gets a
            // fresh channel.
            List<Consumer<Player>> enders = List.of(ServerPlayer::stopUsingItem, p -> p.setHealth(0),
                    ServerPlayer::disconnect, p -> {
                // Moves the player to the first level other than its own; with only one level
                // nothing happens.
                for (Level level : TestGame.server().getAllLevels()) if (level != p.level()) { p.travel(level); return; }
            });
            for (Consumer<Player> ender : enders) {
                player = holding();
                assertNotNull(MultiPhaseCastContextRegistry.forPlayer(player.getUUID()));
                ender.accept(player);
                // The registry is checked only after a server tick, so the channel may end during
                // the tick rather than at the moment of the event.
                TestGame.server().tick();
                assertNull(MultiPhaseCastContextRegistry.forPlayer(player.getUUID()));
            }
        } finally {
            // Ungating turns the recording provider off for other tests, even when an assertion
            // failed.
            gated = null;
        }
    }
}
