/* J26: Allies tells allies by team, by shared ownership and by registered providers. */
package dev.sellania.api.targeting;

import static org.junit.jupiter.api.Assertions.*;

import dev.sellania.api.projectile.CarrierRegistry;
import dev.sellania.api.projectile.Flights;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class AlliesTest {
    /**
     * Minimal ownable mob whose owner UUID is fixed when it is built, so ownership links can be
     * checked without any taming.
     */
    static final class Pet extends Mob implements OwnableEntity {
        final UUID owner;

        Pet(Level level, UUID owner) { super(EntityType.PIG, level); this.owner = owner; }

        @Override public UUID getOwnerUUID() { return owner; }
    }

    @Test
    void teamsOwnershipAndProviders() throws Exception {
        var level = Flights.level();
        var a = Flights.mob(level, EntityType.PIG, 0);
        var b = Flights.mob(level, EntityType.PIG, 1);
        var c = Flights.mob(level, EntityType.ZOMBIE, 2);
        // Only a and b join the team and c joins none, which keeps the team rule apart from the
        // ownership and provider rules checked later.
        var team = level.getScoreboard().addPlayerTeam("conflux_allies");
        level.getScoreboard().addPlayerToTeam(a.getScoreboardName(), team);
        level.getScoreboard().addPlayerToTeam(b.getScoreboardName(), team);
        assertTrue(Allies.areAllies(a, b));
        assertFalse(Allies.areAllies(a, c));
        assertFalse(Allies.areAllies(a, null));
        // An entity always counts as its own ally, even with no team.
        assertTrue(Allies.areAllies(c, c));

        // The pet is owned by c, so it is allied to its owner and to a second pet of the same
        // owner, but not to a, which shares neither team nor owner with it.
        var pet = new Pet(level, c.getUUID());
        assertTrue(Allies.areAllies(pet, c));
        assertTrue(Allies.areAllies(new Pet(level, c.getUUID()), pet));
        assertFalse(Allies.areAllies(pet, a));

        // The provider answers true only for (a, c) in that order, yet areAllies(c, a) passes, so
        // the check asks providers with the arguments both ways round; closing the handle
        // unregisters it, as the false result after the block shows.
        try (var provider = Allies.register(CarrierRegistry.id("ars_conflux_test:allies"), (x, y) -> x == a && y == c)) {
            assertTrue(Allies.areAllies(c, a));
        }
        assertFalse(Allies.areAllies(c, a));
    }
}
