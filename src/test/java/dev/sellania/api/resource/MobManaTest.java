/*
 * J9: a non-player mob gets the Ars mana capability with its maximum and regeneration from an NBT
 * override, a registered policy or the Ars config, and regenerates every 20 server ticks;
 * MobDamageCredit (through the DamageSource mixin) credits the mob for its mana proxy's damage.
 */
package dev.sellania.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.hollingsworth.arsnouveau.setup.config.ServerConfig;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import com.mojang.authlib.GameProfile;

import dev.sellania.TestGame;
import dev.sellania.api.damage.SpellPower;
import dev.sellania.api.school.SchoolWeights;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.common.util.FakePlayer;

import org.junit.jupiter.api.Test;

/**
 * Covers the three sources of a mob's mana (policy, config default, direct configure), its
 * regeneration, and which entity a proxy's damage is credited to.
 */
class MobManaTest {
    @Test
    void mobsGetManaAndRegenerate() {
        var server = TestGame.server();
        var level = server.overworld();
        // The policy gives 300 max and 7 regeneration to mobs whose persistent data has
        // test_policy set, and null to all others, so they fall back.
        MobMana.registerPolicy(ResourceLocation.parse("test:flagged"), 5,
                mob -> mob.getPersistentData().getBoolean("test_policy") ? new MobMana.Profile(300, 7) : null);
        var pig = EntityType.PIG.create(level);
        var zombie = EntityType.ZOMBIE.create(level);
        // The flag is set before the pig is added, so the policy sees it when the pig joins; the
        // zombie has no flag and gets the Ars default maximum.
        pig.getPersistentData().putBoolean("test_policy", true);
        level.addFreshEntity(pig);
        level.addFreshEntity(zombie);
        try {
            var pigMana = CapabilityRegistry.getMana(pig);
            var zombieMana = CapabilityRegistry.getMana(zombie);
            assertEquals(300, pigMana.getCurrentMana());
            assertEquals(ServerConfig.INIT_MAX_MANA.get(), zombieMana.getMaxMana());
            // Configuring replaces the zombie's default with 40 max and 6 regeneration.
            MobMana.configure(zombie, new MobMana.Profile(40, 6));
            assertEquals(40, zombieMana.getMaxMana());
            // The zombie drops to 10 and the pig to 200; after 20 server ticks one regeneration
            // step gives 10 + 6 = 16 and 200 + 7 = 207.
            zombieMana.removeMana(30);
            pigMana.removeMana(100);
            for (int i = 0; i < 20; i++) server.tick();
            assertEquals(16, zombieMana.getCurrentMana());
            assertEquals(207, pigMana.getCurrentMana());
            // A second policy under the same id is refused, and so is a negative maximum.
            assertThrows(IllegalArgumentException.class, () -> MobMana.registerPolicy(ResourceLocation.parse("test:flagged"), 1, mob -> null));
            assertThrows(IllegalArgumentException.class, () -> new MobMana.Profile(-1, 0));

            // The proxy shares the zombie's UUID, and the damage source's own entity is the proxy.
            var proxy = new FakePlayer(level, new GameProfile(zombie.getUUID(), "proxy"));
            var source = level.damageSources().mobAttack(proxy);
            assertSame(proxy, source.getEntity());
            // Inside the scope the source's entity resolves to the zombie with the two-argument
            // profile, and to the pig with the four-argument profile.
            assertSame(zombie, SpellPower.scoped(new SpellPower.Profile(zombie, SchoolWeights.EMPTY), source::getEntity));
            assertSame(pig, SpellPower.scoped(new SpellPower.Profile(zombie, SchoolWeights.EMPTY, zombie, pig), source::getEntity));
        } finally {
            // Both mobs are discarded in the finally so they do not stay in the shared overworld.
            pig.discard();
            zombie.discard();
        }
    }
}
