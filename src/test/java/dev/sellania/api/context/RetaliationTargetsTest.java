/*
 * J25: RetaliationTargets names the attacker of a victim while its hurt call runs
 * (RetaliationDamageMixin), never the victim itself, and nobody once the call is over.
 */
package dev.sellania.api.context;

import static org.junit.jupiter.api.Assertions.*;

import dev.sellania.api.projectile.Flights;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/**
 * A pig subclass overrides isInvulnerableTo, which runs inside the hurt path. The override
 * snapshots what RetaliationTargets reports, and that snapshot is compared with a read made after
 * hurt returns. A second hurt, with the victim as its own attacker, covers the self case.
 */
class RetaliationTargetsTest {
    static final class Victim extends Mob {
        LivingEntity attacker;
        boolean taking;

        Victim(Level level) { super(EntityType.PIG, level); }

        /**
         * This captures the mid-call state and still returns the normal answer, so the damage
         * itself is unchanged.
         */
        @Override public boolean isInvulnerableTo(DamageSource source) {
            attacker = RetaliationTargets.currentAttacker(this);
            taking = RetaliationTargets.isTakingDamage(this);
            return super.isInvulnerableTo(source);
        }
    }

    @Test
    void attackerIsNamedOnlyWhileTheHurtCallRuns() {
        var level = Flights.level();
        var victim = new Victim(level);
        var attacker = Flights.mob(level, EntityType.ZOMBIE, 2);
        assertTrue(victim.hurt(level.damageSources().mobAttack(attacker), 2));
        assertSame(attacker, victim.attacker);
        assertTrue(victim.taking);
        assertNull(RetaliationTargets.currentAttacker(victim));
        assertFalse(RetaliationTargets.isTakingDamage(victim));

        // The damage is self-inflicted, so the victim is taking damage but no attacker is named;
        // the return value is not checked.
        victim.hurt(level.damageSources().mobAttack(victim), 5);
        assertNull(victim.attacker);
        assertTrue(victim.taking);
        // The attacker of the first hit is not a victim, so no attacker is recorded for it.
        assertNull(RetaliationTargets.currentAttacker(attacker));
    }
}
