/*
 * J20: a spell projectile whose spell holds one projectile form is swapped for the form's carrier
 * as it joins a level (SellaNia's EntityJoinLevelEvent listener); two forms cancel it. VolleyBudget
 * caps a form's volley splits to what its initial charge affords.
 */
package dev.sellania.api.projectile;

import static org.junit.jupiter.api.Assertions.*;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;
import com.hollingsworth.arsnouveau.common.spell.method.MethodProjectile;

import dev.sellania.api.resource.ResourceAccount;
import dev.sellania.api.resource.ResourceCharge;

import java.util.List;

import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

/**
 * Checks that a projectile is swapped for a form's carrier when it joins a level, and that
 * VolleyBudget caps splits only between begin and finish.
 */
class ProjectileDispatchTest {
    @Test
    void oneFormSwapsTheProjectileAndTwoCancelIt() {
        var level = Flights.level();
        var caster = Flights.mob(level, EntityType.PIG, 0);
        var form = new Flights.Form("dispatch_a");
        // The spell holds Projectile, one form and Harm.
        var shot = new EntityProjectileSpell(level, Flights.resolver(caster, MethodProjectile.INSTANCE, form, EffectHarm.INSTANCE));
        // Adding returns false and the original never enters the level; in its place stands the
        // carrier that Form.replace made at the same position.
        assertFalse(level.addFreshEntity(shot));
        assertNull(level.getEntity(shot.getId()));
        var carrier = form.carriers.getFirst();
        assertSame(carrier, level.getEntity(carrier.getId()));
        assertEquals(shot.position(), carrier.position());
        // The profile handed to replace names the projectile glyph.
        assertEquals("ars_nouveau:glyph_projectile", form.profile.glyphId().toString());

        // Two forms cancel the shot: it is not added, and the first form's replace is not called
        // again, so its carrier list still has one entry.
        var twice = new EntityProjectileSpell(level, Flights.resolver(caster, MethodProjectile.INSTANCE, form,
                new Flights.Form("dispatch_b"), EffectHarm.INSTANCE));
        assertFalse(level.addFreshEntity(twice));
        assertEquals(1, form.carriers.size());

        // A spell without a form is added as usual.
        var plain = new EntityProjectileSpell(level, Flights.resolver(caster, MethodProjectile.INSTANCE, EffectHarm.INSTANCE));
        assertTrue(level.addFreshEntity(plain));
    }

    @Test
    void volleySplitsAreCappedToTheFormsCharge() {
        var level = Flights.level();
        var caster = Flights.mob(level, EntityType.PIG, 0);
        var form = new Flights.Form("volley");
        // Each shot costs exactly 10 from an account that allows up to 30; spend does nothing, so
        // only the limit matters here.
        form.charge = ResourceCharge.exact(new ResourceAccount() {
            @Override public Object reservationKey() { return this; }
            @Override public boolean canSpend(int amount) { return amount <= 30; }
            @Override public void spend(int amount) {}
        }, 10);
        var resolver = Flights.resolver(caster, MethodProjectile.INSTANCE, form, EffectHarm.INSTANCE);
        var stats = new SpellStats.Builder().setAugments(List.<AbstractAugment>of(form)).build();
        // Outside begin and finish the requested 4 splits pass unchanged.
        assertEquals(4, VolleyBudget.splits(stats, 4));
        // The finally ends the budget even if the assertion fails, so a later call is not capped.
        VolleyBudget.begin(resolver);
        try {
            // Three shots of 10 fit in 30: the original and two splits.
            assertEquals(2, VolleyBudget.splits(stats, 4));
        } finally {
            VolleyBudget.finish(resolver);
        }
        // After finish the cap is gone and 4 splits are allowed again.
        assertEquals(4, VolleyBudget.splits(stats, 4));
    }
}
