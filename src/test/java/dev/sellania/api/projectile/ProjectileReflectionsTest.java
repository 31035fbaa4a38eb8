/*
 * J21: a homing spell projectile of an execution session, reflected by the mob it hits while its
 * spell resolves there, keeps flying (ReflectedCarrierHitMixin) back along the mirrored direction
 * (HomingReflectionMixin lets the homing carrier bounce and re-aims it), owned by the reflector,
 * and the harm it then deals its caster is credited to the reflector (ReflectedDamageCreditMixin).
 */
package dev.sellania.api.projectile;

import static org.junit.jupiter.api.Assertions.*;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.common.entity.EntityHomingProjectileSpell;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;

import dev.sellania.api.execution.ExecutionDriver;
import dev.sellania.api.execution.ExecutionScope;
import dev.sellania.api.execution.ExecutionSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * Plays a homing shot out to a shielding mob and back to its caster, tick by tick, inside an
 * execution session that tracks the shot.
 */
class ProjectileReflectionsTest {
    @Test
    void reflectedShotFliesBackAndCreditsTheReflector() {
        // Caster at x 0 and shield at x 5, both at y 64.
        var level = Flights.level();
        var caster = Flights.mob(level, EntityType.PIG, 0);
        var shield = Flights.mob(level, EntityType.ZOMBIE, 5);
        // A one-element array lets the effect below refer to the shot, which is created only after
        // the effect.
        var shot = new EntityHomingProjectileSpell[1];
        var results = new ArrayList<ProjectileReflections.Result>();
        // The effect reflects only when it resolves on the shield, sending the shot toward -x with
        // the shield as reflector, and records each result.
        var mirror = new AbstractEffect(CarrierRegistry.id("ars_conflux_test:mirror"), "Mirror") {
            @Override public void onResolveEntity(EntityHitResult hit, Level world, LivingEntity shooter,
                    SpellStats stats, SpellContext context, SpellResolver resolver) {
                if (hit.getEntity() == shield) results.add(ProjectileReflections.reflect(shot[0], new Vec3(-1, 0, 0), shield));
            }
            @Override public int getDefaultManaCost() { return 0; }
            @Override protected Set<AbstractAugment> getCompatibleAugments() { return Set.of(); }
        };
        // A driver that only agrees to start and closes without work, and a hit consumer that
        // ignores hits; the session must start before the shot is tracked.
        var session = new ExecutionSession<>(level, caster, null, 200, new ExecutionDriver<Object>() {
            @Override public boolean start(ExecutionSession<Object> s) { return true; }
            @Override public boolean tick(ExecutionSession<Object> s) { return false; }
            @Override public void close(ExecutionSession<Object> s, ExecutionSession.EndReason reason) {}
        }, hit -> {}, () -> true, ExecutionScope.DIRECT);
        assertTrue(session.start());
        // The homing shot carries the mirror effect, then Harm, and moves +0.5 in x.
        shot[0] = new EntityHomingProjectileSpell(level, Flights.resolver(caster, mirror, EffectHarm.INSTANCE));
        shot[0].setDeltaMovement(0.5, 0, 0);
        level.addFreshEntity(shot[0]);
        session.trackProjectile(shot[0]);
        try {
            // The loop runs at most 40 ticks and stops once the caster has a last attacker.
            for (int i = 0; i < 40 && caster.getLastHurtByMob() == null; i++) {
                level.tick(() -> true);
                // On each tick after the reflection but before the caster is hurt, the shot must
                // have been reflected once, still exist, belong to the shield and move toward -x.
                if (!results.isEmpty() && caster.getLastHurtByMob() == null) {
                    assertEquals(List.of(ProjectileReflections.Result.REFLECTED), results);
                    assertFalse(shot[0].isRemoved());
                    assertSame(shield, shot[0].getOwner());
                    assertTrue(shot[0].getDeltaMovement().x < 0);
                }
            }
            // One reflection in all; the caster is hurt and credited to the shield, and the shot's
            // first ignore predicate accepts the shield.
            assertEquals(1, results.size());
            assertSame(shield, caster.getLastHurtByMob());
            assertTrue(caster.getHealth() < caster.getMaxHealth());
            assertTrue(shot[0].getIgnored().getFirst().test(shield));
        } finally {
            // The session is finished as completed even if an assertion fails.
            session.finish(ExecutionSession.EndReason.COMPLETED);
        }
    }
}
