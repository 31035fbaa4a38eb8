/*
 * J18: an ExecutionSession starts, claims its actor and channel, refuses a conflicting start,
 * ticks with the server, bills its launch, captures projectiles spawned while it starts
 * (ExecutionProjectilesMixin), resolves later effects in the level it was moved to
 * (ExecutionWorldMixin) and ends on level unload or stop.
 */
package dev.sellania.api.execution;

import static org.junit.jupiter.api.Assertions.*;

import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.common.entity.EntitySpellArrow;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;
import com.hollingsworth.arsnouveau.setup.registry.ModEntities;
import com.mojang.authlib.GameProfile;

import dev.sellania.TestGame;
import dev.sellania.api.context.CastContext;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.junit.jupiter.api.Test;

/**
 * Drives ExecutionSessions through a stub driver that counts ticks, records why it ended, claims
 * its caster's entity action and may add one projectile while starting. The first test starts a
 * billed session tied to an Ars context, checks that its claim blocks a rival, and ticks it. It
 * then moves its projectile to the second level, resolves an impact there and unloads that level.
 * The second test covers capture after the start, completion, replacement, server stop and failed
 * billing, and the sessions it starts end before it returns.
 */
class ExecutionSessionsTest {
    /** Claims its caster's entity action, spawns one projectile while starting, ends when done. */
    static final class Driver implements ExecutionDriver<Void> {
        Entity spawn;
        int ticks;
        boolean done;
        ExecutionSession.EndReason ended;

        /**
         * With no projectile set, the start succeeds; otherwise the result of adding the
         * projectile to the session's level decides.
         */
        @Override public boolean start(ExecutionSession<Void> s) { return spawn == null || s.world().addFreshEntity(spawn); }
        /**
         * Returns done, so the session completes on the first tick after done is set.
         */
        @Override public boolean tick(ExecutionSession<Void> s) { ticks++; return done; }
        @Override public void close(ExecutionSession<Void> s, ExecutionSession.EndReason reason) { ended = reason; }
        /**
         * One entity-action claim on the caster, so any two sessions for the same caster conflict.
         */
        @Override public List<ExecutionClaim> claims(ExecutionSession<Void> s) { return List.of(ExecutionClaim.action(s.caster())); }
    }

    final ServerLevel overworld = TestGame.level();
    final ServerPlayer caster = new ServerPlayer(TestGame.server(), overworld, new GameProfile(UUID.randomUUID(), "Caster"));

    ExecutionSession<Void> session(Driver driver) {
        return new ExecutionSession<>(overworld, caster, null, 100, driver, hit -> {}, () -> true, ExecutionScope.DIRECT);
    }

    @Test
    void sessionRunsMovesAndEndsWithItsLevel() {
        // getAllLevels gives an iterable, so it is cast to a list to take the second level as the
        // destination.
        ServerLevel nether = (ServerLevel) ((List<?>) TestGame.server().getAllLevels()).get(1);
        var ars = new SpellContext(overworld, new Spell(EffectHarm.INSTANCE), caster, null);
        List<Level> resolvedIn = new ArrayList<>();
        var driver = new Driver();
        driver.spawn = new EntitySpellArrow(ModEntities.ENTITY_SPELL_ARROW, overworld);
        int[] paid = {0};
        // The session is built from the Ars context, and its impacts go through a resolver whose
        // resolveAllEffects only records the level it was given.
        var session = new ExecutionSession<Void>(overworld, CastContext.of(ars, null, null), null, 100, driver,
                hit -> new SpellResolver(ars) {
                    @Override protected void resolveAllEffects(Level world) { resolvedIn.add(world); }
                }.onResolveEffect(overworld, hit),
                () -> true, ExecutionScope.DIRECT).billing(launch -> ++paid[0] > 0 && launch.getAsBoolean(), false);
        try {
            assertTrue(ExecutionSessions.start(session));
            assertEquals(1, paid[0]);
            assertTrue(ExecutionSessions.isOccupied(caster, ExecutionClaim.ENTITY_ACTION));
            // The arrow added during the start is captured as the session's projectile.
            assertEquals(List.of(driver.spawn), session.projectiles());
            var rival = session(new Driver());
            // Same caster, same claim: the rival is refused and left CANCELLED.
            assertFalse(ExecutionSessions.start(rival));
            assertEquals(ExecutionSession.State.CANCELLED, rival.state());
            TestGame.server().tick();
            TestGame.server().tick();
            // Two server ticks give two driver ticks.
            assertEquals(2, driver.ticks);

            assertTrue(session.relocateProjectiles(nether, new Vec3(0, 8, 0)));
            assertSame(nether, driver.spawn.level());
            session.impact(new EntityHitResult(caster));
            // The resolver was built in the overworld, yet the impact resolves in the level the
            // projectile moved to.
            assertEquals(List.of(nether), resolvedIn);
            NeoForge.EVENT_BUS.post(new LevelEvent.Unload(nether));
            assertEquals(ExecutionSession.EndReason.WORLD_UNLOADED, driver.ended);
            assertFalse(ExecutionSessions.isCasting(caster));
        } finally {
            // The arrow lives in the shared overworld, so it is discarded even if an assertion
            // fails.
            driver.spawn.discard();
        }
    }

    @Test
    void lifecycleRules() {
        // Projectiles spawned after the start are not captured; a finished driver completes.
        var driver = new Driver();
        var session = session(driver);
        assertTrue(ExecutionSessions.start(session));
        var late = new EntitySpellArrow(ModEntities.ENTITY_SPELL_ARROW, overworld);
        // This arrow is added after the start has finished, so the session does not capture it.
        overworld.addFreshEntity(late);
        late.discard();
        assertEquals(List.of(), session.projectiles());
        driver.done = true;
        TestGame.server().tick();
        assertEquals(ExecutionSession.EndReason.COMPLETED, driver.ended);
        assertFalse(ExecutionSessions.isCasting(caster));
        // A replacing start ends the conflicting session; stop ends the rest.
        var first = new Driver();
        var second = new Driver();
        assertTrue(ExecutionSessions.start(session(first)));
        var replacing = session(second);
        assertTrue(ExecutionSessions.startReplacing(replacing));
        // Starting the replacement ends the conflicting session with DENIED.
        assertEquals(ExecutionSession.EndReason.DENIED, first.ended);
        ExecutionSessions.stop();
        assertEquals(ExecutionSession.EndReason.SERVER_STOPPED, second.ended);
        // Repeated payments charge each later trigger; a refused launch payment fails the start.
        var billed = session(new Driver()).billing(trigger -> false, true);
        // With repeated billing on, the start succeeds despite the refusing payer, and the refusal
        // shows up at the next activation.
        assertTrue(ExecutionSessions.start(billed));
        assertFalse(billed.activate(() -> true));
        ExecutionSessions.stop();
        var unpaid = new Driver();
        // With repeated billing off, the launch is paid at the start, so the refusal fails the
        // start with SPAWN_FAILED.
        assertFalse(ExecutionSessions.start(session(unpaid).billing(trigger -> false, false)));
        assertEquals(ExecutionSession.EndReason.SPAWN_FAILED, unpaid.ended);
        // Without a session, an effect resolves in the level it is given.
        List<Level> resolvedIn = new ArrayList<>();
        // No session is running here, so the effect resolves in the level passed to
        // onResolveEffect.
        new SpellResolver(new SpellContext(overworld, new Spell(EffectHarm.INSTANCE), caster, null)) {
            @Override protected void resolveAllEffects(Level world) { resolvedIn.add(world); }
        }.onResolveEffect(overworld, new EntityHitResult(caster));
        assertEquals(List.of(overworld), resolvedIn);
    }
}
