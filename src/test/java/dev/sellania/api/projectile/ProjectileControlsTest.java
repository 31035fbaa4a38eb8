/*
 * J22: a held spell projectile stays put while its lease lasts (ProjectileControlTickMixin skips
 * its tick, ProjectileControlDataMixin carries the held flag) and moves again once the lease ends
 * or is released; a gravity-suppressed one flies flat until its gravity is restored.
 */
package dev.sellania.api.projectile;

import static org.junit.jupiter.api.Assertions.*;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;

import dev.sellania.internal.projectile.MotionControlData;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ProjectileControlsTest {
    @Test
    void heldShotStaysPutForItsLeaseAndSuppressedShotFliesFlat() {
        var level = Flights.level();
        var caster = Flights.mob(level, EntityType.PIG, 0);
        var shot = new EntityProjectileSpell(level, Flights.resolver(caster, EffectHarm.INSTANCE));
        shot.isNoGravity = false;
        shot.setPos(0, 80, 0);
        level.addFreshEntity(shot);
        var flags = (MotionControlData) shot;

        var spot = new Vec3(1, 80, 0);
        assertTrue(ProjectileControls.hold(shot, "holder", spot));
        shot.setDeltaMovement(0.5, 0, 0);
        level.tick(() -> true);
        assertEquals(spot, shot.position());
        assertEquals(1, flags.conflux$motionFlags());
        assertTrue(shot.isNoGravity());
        level.tick(() -> true); // the lease ran out: the shot flies on and falls again
        assertEquals(0, flags.conflux$motionFlags());
        assertEquals(1.5, shot.getX(), 1e-9);
        assertTrue(shot.getY() < 80);

        assertTrue(ProjectileControls.hold(shot, "holder", spot));
        ProjectileControls.release(shot, "other");
        assertEquals(1, flags.conflux$motionFlags());
        ProjectileControls.release(shot, "holder");
        assertEquals(0, flags.conflux$motionFlags());

        shot.setDeltaMovement(0.5, 0.3, 0);
        ProjectileControls.suppressGravity(shot);
        assertEquals(2, flags.conflux$motionFlags());
        double height = shot.getY();
        for (int i = 0; i < 3; i++) level.tick(() -> true);
        assertEquals(height, shot.getY(), 1e-9);
        assertEquals(2.5, shot.getX(), 1e-9);
        ProjectileControls.restoreGravity(shot);
        assertEquals(0, flags.conflux$motionFlags());
        level.tick(() -> true);
        assertTrue(shot.getY() < height);
    }
}
