/*
 * J42: a binary filter's random operands are fixed to their chance for the cast, the warping
 * prism hands a managed projectile to ArsTrajectory.redirect, and Precise Delay counts weighted
 * Extend Time, clamped to 20.
 */
package dev.sellania.internal.controle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adamsmods.adamsarsplus.glyphs.augment_glyph.AugmentExtendTimeTwo;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtendTime;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;
import com.hollingsworth.arsnouveau.common.spell.method.MethodProjectile;
import com.mojang.authlib.GameProfile;

import dev.qther.ars_controle.block.WarpingSpellPrismBlock;
import dev.qther.ars_controle.spell.effect.EffectPreciseDelay;
import dev.qther.ars_controle.spell.filter.FilterBinary;
import dev.qther.ars_controle.spell.filter.FilterRandom;

import dev.sellania.TestGame;
import dev.sellania.api.projectile.ArsTrajectory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

/**
 * Checks three Ars Controle behaviours: random filter operands are fixed for the cast, the warping
 * prism redirects a managed projectile to another level, and Precise Delay counts Extend Time by
 * weight with a clamp.
 */
class ArsControleTest {
    /**
     * Each call makes a new player, so no caster state carries over between tests.
     */
    private static SpellResolver resolver(AbstractSpellPart... parts) {
        var player = new ServerPlayer(TestGame.server(), TestGame.level(), new GameProfile(UUID.randomUUID(), "controle"));
        return new SpellResolver(new SpellContext(TestGame.level(), new Spell(parts), player, LivingCaster.from(player)));
    }

    @Test
    void randomOperandsAreFixedToTheirChance() {
        // A binary filter whose combine is a logical and. Only its operands are read here; combine
        // is never called.
        var and = new FilterBinary(ResourceLocation.fromNamespaceAndPath("ars_conflux_test", "filter_and"), "And") {
            protected boolean combine(boolean first, boolean second) { return first && second; }
        };
        // Thirteen parts: the filter, then a random filter followed by five Amplify, then a second
        // random filter followed by five Dampen.
        var parts = new ArrayList<AbstractSpellPart>(List.of(and, FilterRandom.INSTANCE));
        parts.addAll(Collections.nCopies(5, AugmentAmplify.INSTANCE));
        parts.add(FilterRandom.INSTANCE);
        parts.addAll(Collections.nCopies(5, AugmentDampen.INSTANCE));
        // getFilters reads its operands from the resolver assigned to res, so res is set before
        // the call.
        and.res = resolver(parts.toArray(AbstractSpellPart[]::new));
        // Moves the context's cursor one part on before the operands are read.
        and.res.spellContext.nextPart();
        var filters = and.getFilters();
        // The first operand chance is fixed at 1.0 by the five Amplify and the second at 0.0 by
        // the five Dampen. These are recorded snapshots, not random draws each time.
        assertEquals(12, filters.first());
        assertEquals(new RandomOperands.Snapshot(1.0), filters.second().first());
        assertEquals(new RandomOperands.Snapshot(0.0), filters.second().second());
    }

    @Test
    void warpingPrismRedirectsAManagedProjectile() {
        // The loop keeps the last level that is not the test level, so the prism has a different
        // level to send the carrier to.
        ServerLevel level = TestGame.level(), nether = null;
        for (ServerLevel other : TestGame.server().getAllLevels()) if (other != level) nether = other;
        var carrier = new EntityProjectileSpell(level, resolver(MethodProjectile.INSTANCE, EffectHarm.INSTANCE));
        var visual = EntityType.PIG.create(level);
        // Ties the pig, as the visual entity, to the projectile carrier. start must succeed before
        // the prism sees a managed projectile, and the no-op callbacks ignore the result.
        var trajectory = new ArsTrajectory(visual, carrier);
        assertTrue(trajectory.start(level, () -> {}, hit -> {}));
        try {
            // The prism returns the same carrier object, now in the other level and not removed.
            // It is moved, not replaced by a copy.
            assertSame(carrier, WarpingSpellPrismBlock.changeSpellLevel(nether, carrier));
            assertSame(nether, carrier.level());
            assertFalse(carrier.isRemoved());
        } finally {
            // Closed in finally so the trajectory is released even when an assertion fails.
            trajectory.close();
        }
    }

    @Test
    void preciseDelayCountsWeightedExtendTime() {
        var level = TestGame.level();
        // One Extend Time Two and one Extend Time give a count of 3, so the two augments are
        // weighted differently.
        assertEquals(3, EffectPreciseDelay.INSTANCE.sendPacket(level, new SpellStats.Builder()
                .setAugments(List.of(AugmentExtendTimeTwo.INSTANCE, AugmentExtendTime.INSTANCE)).build()));
        List<AbstractAugment> many = Collections.nCopies(25, AugmentExtendTime.INSTANCE);
        // Twenty-five Extend Time would count 25 but are clamped to 20.
        assertEquals(20, EffectPreciseDelay.INSTANCE.sendPacket(level, new SpellStats.Builder().setAugments(many).build()));
    }
}
