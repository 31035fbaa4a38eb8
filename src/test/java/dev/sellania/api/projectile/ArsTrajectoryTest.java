/*
 * J23: a managed flight started through ArsTrajectory.start is held and released through
 * ProjectileControls (reached through its visual), reflected through ProjectileReflections, and
 * its impact reaches the consumer instead of the spell's effects.
 */
package dev.sellania.api.projectile;

import static org.junit.jupiter.api.Assertions.*;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;
import com.hollingsworth.arsnouveau.setup.registry.ModEntities;

import java.util.ArrayList;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * Drives one managed flight from start to close, with every control and reflection call made
 * through the visual, while all motion is read from the carrier.
 */
class ArsTrajectoryTest {
    @Test
    void managedFlightIsHeldReleasedReflectedAndReportsItsImpact() {
        // Both mobs stand at y 64 on the x axis: the caster at 0, the reflector at 8.
        var level = Flights.level();
        var caster = Flights.mob(level, EntityType.PIG, 0);
        var reflector = Flights.mob(level, EntityType.ZOMBIE, 8);
        // The carrier carries the caster's Harm spell and moves +1 in x per tick; the visual is a
        // separate resolver-less projectile.
        var carrier = new EntityProjectileSpell(level, Flights.resolver(caster, EffectHarm.INSTANCE));
        carrier.setDeltaMovement(1, 0, 0);
        var visual = new EntityProjectileSpell(ModEntities.SPELL_PROJ, level);
        var trajectory = new ArsTrajectory(visual, carrier);
        var hits = new ArrayList<HitResult>();
        // Starting registers the pair, so forEntity on the visual finds this trajectory; every
        // impact is collected in hits.
        assertTrue(trajectory.start(level, () -> {}, hits::add));
        assertSame(trajectory, ArsTrajectory.forEntity(visual));
        // The finally closes the trajectory even if an assertion fails, so the registration does
        // not outlive the test.
        try {
            var spot = new Vec3(3, 64.5, 0);
            // Holding through the visual pins the carrier at the spot, and the tick reports that
            // the flight has not ended.
            assertTrue(ProjectileControls.hold(visual, "holder", spot));
            assertFalse(trajectory.tick(level));
            assertEquals(spot, carrier.position());
            // After release the new velocity set through the visual moves the carrier from x 3 to
            // 4 in one tick, and the visual follows to the carrier's position.
            ProjectileControls.release(visual, "holder");
            assertTrue(ProjectileControls.velocity(visual, new Vec3(1, 0, 0)));
            assertFalse(trajectory.tick(level));
            assertEquals(4, carrier.getX(), 1e-9);
            assertEquals(carrier.position(), visual.position());

            // Reflecting through the visual turns the carrier to (-1, 0, 0) and makes the
            // reflector its owner.
            assertEquals(ProjectileReflections.Result.REFLECTED,
                    ProjectileReflections.reflect(visual, new Vec3(-1, 0, 0), reflector));
            assertEquals(new Vec3(-1, 0, 0), carrier.getDeltaMovement());
            assertSame(reflector, carrier.getOwner());
            // Moving -1 per tick from x 4, the carrier reaches the caster at x 0 in a few ticks;
            // the loop stops at 10 ticks or at the first tick that reports an end.
            boolean ended = false;
            for (int i = 0; i < 10 && !ended; i++) ended = trajectory.tick(level);
            assertTrue(ended);
            // Exactly one impact, on the caster, and the caster's health is still full, because
            // the hit went to the consumer and Harm was never applied.
            assertEquals(1, hits.size());
            assertSame(caster, ((EntityHitResult) hits.getFirst()).getEntity());
            assertEquals(caster.getMaxHealth(), caster.getHealth());
        } finally {
            trajectory.close();
        }
        // Closing drops the registration and removes the visual.
        assertNull(ArsTrajectory.forEntity(visual));
        assertTrue(visual.isRemoved());
    }
}
