/*
 * J17: a PersistentCooldowns namespace extends and commits deadlines in entity NBT, and a player
 * respawn (PlayerEvent.Clone) keeps or drops them per addon_cooldowns.preserve_on_death.
 */
package dev.sellania.api.casting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;
import com.mojang.authlib.GameProfile;

import dev.sellania.TestGame;
import dev.sellania.config.ConfluxConfig;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;

import org.junit.jupiter.api.Test;

class PersistentCooldownsTest {
    /**
     * The namespace is registered once, when the class loads; its deadlines live under the
     * test_casting_cooldowns compound of each entity's persistent data.
     */
    static final PersistentCooldowns.Namespace STORE =
            PersistentCooldowns.register(ResourceLocation.parse("test:casting"), "test_casting_cooldowns");

    static ServerPlayer player() {
        return new ServerPlayer(TestGame.server(), TestGame.level(), new GameProfile(UUID.randomUUID(), "Caster"));
    }

    @Test
    void deadlinesExtendCommitAndFollowRespawns() {
        var player = player();
        STORE.extend(player, "bolt", 100);
        // Extending by a shorter 40 keeps the later 100-tick deadline.
        STORE.extend(player, "bolt", 40);
        assertEquals(100, STORE.remaining(player, "bolt"));
        for (int i = 0; i < 10; i++) TestGame.server().tick();
        // Ten server ticks take 100 down to 90.
        assertEquals(90, STORE.remaining(player, "bolt"));
        // NBT holds the absolute game-time deadline, that is the remaining ticks plus the current
        // game time.
        assertEquals(STORE.remaining(player, "bolt") + TestGame.level().getGameTime(),
                player.getPersistentData().getCompound("test_casting_cooldowns").getLong("bolt"));
        // Outside a cast a commit lands at once; inside one it waits for a release, which a cast
        // that dispatched nothing never has; a policy without cooldowns commits nothing.
        STORE.commit(player, "nova", "release", 60);
        assertEquals(60, STORE.remaining(player, "nova"));
        var spell = new Spell(EffectHarm.INSTANCE);
        ActiveCasts.execute(spell, player, ActiveCastSource.CASTER_TOOL,
                () -> { STORE.commit(player, "storm", "release", 60); return true; }, false);
        ActiveCasts.perform(spell, player, InteractionHand.MAIN_HAND, ActiveCastSource.CASTER_TOOL,
                new ActiveCastPolicy(false, false), () -> { STORE.commit(player, "gust", "release", 60); return true; },
                false, false);
        assertEquals(0, STORE.remaining(player, "storm") + STORE.remaining(player, "gust"));

        var respawned = player();
        // restoreFrom with false is the copy made on death; under the default setting bolt's 90
        // ticks carry over.
        respawned.restoreFrom(player, false);
        assertEquals(90, STORE.remaining(respawned, "bolt"));
        // The setting is saved and put back in finally, so later tests see the default.
        boolean preserve = ConfluxConfig.PRESERVE_COOLDOWNS_ON_DEATH.get();
        ConfluxConfig.PRESERVE_COOLDOWNS_ON_DEATH.set(false);
        try {
            var dropped = player();
            dropped.restoreFrom(player, false);
            // With preservation off, a death copy drops the whole compound.
            assertFalse(dropped.getPersistentData().contains("test_casting_cooldowns"));
            var returned = player();
            // With true, the copy made on leaving the End keeps the cooldowns even with
            // preservation off; nova still has 60 since no tick ran after its commit.
            returned.restoreFrom(player, true);
            assertEquals(60, STORE.remaining(returned, "nova"));
        } finally {
            ConfluxConfig.PRESERVE_COOLDOWNS_ON_DEATH.set(preserve);
        }
    }
}
