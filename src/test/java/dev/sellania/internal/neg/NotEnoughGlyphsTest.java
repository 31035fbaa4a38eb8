/*
 * J41: threadwise resolvers derive threadwise children, a propagator binds its carrier and
 * launches the rest of the spell from the hit point, Flatten takes AOE and Pierce and hits each
 * block. J29: NegFormGlyphs' form propagators propagate the rest of the spell through
 * PropagateMethod.
 */
package dev.sellania.internal.neg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alexthw.not_enough_glyphs.api.ThreadwiseSpellResolver;
import alexthw.not_enough_glyphs.common.glyphs.effects.EffectFlatten;
import alexthw.not_enough_glyphs.common.glyphs.propagators.PropagateProjectile;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentPierce;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHeal;
import com.hollingsworth.arsnouveau.common.spell.method.MethodSelf;
import com.hollingsworth.arsnouveau.common.spell.method.MethodTouch;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import com.mojang.authlib.GameProfile;

import dev.sellania.TestGame;
import dev.sellania.api.projectile.CarrierRegistry;
import dev.sellania.api.targeting.Allies;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * Every test creates its own caster with player(), casts through resolver(), and uses touch() when
 * the spell's method is Touch, so no caster state carries over from one test to the next.
 */
class NotEnoughGlyphsTest {
    /**
     * Creates a new server player with a random UUID on the shared test level and fills its mana
     * to 5000, so the casts below are not cut short for lack of mana; each call gives a distinct
     * player.
     */
    private static ServerPlayer player() {
        ServerPlayer player = new ServerPlayer(TestGame.server(), TestGame.level(), new GameProfile(UUID.randomUUID(), "neg"));
        CapabilityRegistry.getMana(player).setMaxMana(5000);
        CapabilityRegistry.getMana(player).setMana(5000);
        return player;
    }

    /**
     * Builds a context on the shared test level with the player as owner and as its LivingCaster;
     * nothing resolves until onCast or onCastOnBlock is called on the returned resolver.
     */
    private static SpellResolver resolver(ServerPlayer player, Spell spell) {
        return new SpellResolver(new SpellContext(TestGame.level(), spell, player, LivingCaster.from(player)));
    }

    /**
     * Stands in for a Touch landing on the top face of pos, with the hit point at the block's
     * centre; the trailing false is the BlockHitResult inside flag.
     */
    private static void touch(SpellResolver resolver, BlockPos pos) {
        resolver.onCastOnBlock(new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    @Test
    void threadwiseChildrenStayThreadwise() {
        // Only the context of a plain resolver is reused, so what is tested is how a threadwise
        // parent builds its children.
        var parent = new ThreadwiseSpellResolver(resolver(player(), new Spell(MethodSelf.INSTANCE, EffectHarm.INSTANCE)).spellContext);
        // The child gets a clone of the parent's context, and its runtime type must still be
        // threadwise, not plain SpellResolver.
        assertInstanceOf(ThreadwiseSpellResolver.class, parent.getNewResolver(parent.spellContext.clone()));
    }

    @Test
    void propagatorBindsItsCarrierAndLaunchesFromTheHit() {
        // Spell is Touch, PropagateProjectile, Harm; touching the block at 40,70,40 should send a
        // projectile that carries what is left after the propagator.
        touch(resolver(player(), new Spell(MethodTouch.INSTANCE, PropagateProjectile.INSTANCE, EffectHarm.INSTANCE)), new BlockPos(40, 70, 40));
        // The box reaches two blocks either side of the touched block, so only a projectile
        // launched at the hit point is found.
        var launched = TestGame.level().getEntitiesOfClass(EntityProjectileSpell.class, new AABB(38, 68, 38, 42, 72, 42));
        try {
            assertEquals(1, launched.size());
            assertEquals(PropagateProjectile.INSTANCE.getRegistryName(), CarrierRegistry.of(launched.getFirst()).glyphId());
            // One part means only Harm is carried: Touch and the propagator were used up before
            // the launch.
            assertEquals(1, launched.getFirst().resolver().spell.size(), "the rest of the spell");
        } finally {
            // Discarding in finally keeps stray projectiles out of the shared level even when an
            // assertion fails.
            launched.forEach(Entity::discard);
        }
    }

    @Test
    void flattenTakesAoeAndPierceAndHitsEachBlock() {
        var level = TestGame.level();
        // Fills an 18-block box of stone, x and z from 59 to 61 and y from 69 to 70, around the
        // touched block 60,70,60; flag 3 updates neighbours and sends the change to clients.
        for (int x = 59; x <= 61; x++) for (int y = 69; y <= 70; y++) for (int z = 59; z <= 61; z++)
            level.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 3);
        // The spell is Flatten with AOE and Pierce. Touching the centre top block must reach all
        // 18 blocks: the 3 by 3 layer at y 70 and the layer under it at y 69.
        touch(resolver(player(), new Spell(MethodTouch.INSTANCE, EffectFlatten.INSTANCE, AugmentAOE.INSTANCE, AugmentPierce.INSTANCE)),
                new BlockPos(60, 70, 60));
        // Every block of the box must be air; the message names the coordinates of any block that
        // was left.
        for (int x = 59; x <= 61; x++) for (int y = 69; y <= 70; y++) for (int z = 59; z <= 61; z++)
            assertTrue(level.getBlockState(new BlockPos(x, y, z)).isAir(), x + " " + y + " " + z);
    }

    @Test
    void formPropagatorSendsTheRestThroughItsMethod() throws Exception {
        var level = TestGame.level();
        // The phalanx propagator only has to be registered under this id; it is not cast.
        assertNotNull(GlyphRegistry.getSpellPart(CarrierRegistry.id("ars_conflux:glyph_propagate_carian_phalanx")));
        // The nearby-allies propagator is looked up by id and becomes the spell's second part,
        // between Self and Heal.
        var propagate = GlyphRegistry.getSpellPart(CarrierRegistry.id("ars_conflux:glyph_propagate_nearby_allies"));
        ServerPlayer player = player();
        // The caster stands at 80,70,80 and the zombie is placed two blocks east at 82,70,80.
        player.setPos(80, 70, 80);
        // Both start at 5 health so any heal shows as a change from 5.
        player.setHealth(5);
        var ally = EntityType.ZOMBIE.create(level);
        ally.setPos(82, 70, 80);
        level.addFreshEntity(ally);
        ally.setHealth(5);
        // The ally predicate answers true only for this zombie; the registration is closed when
        // the block exits, so it does not reach other tests.
        try (var alliance = Allies.register(CarrierRegistry.id("ars_conflux_test:neg_ally"), (a, b) -> b == ally)) {
            resolver(player, new Spell(MethodSelf.INSTANCE, propagate, EffectHeal.INSTANCE)).onCast(ItemStack.EMPTY, level);
            // The zombie goes from 5 to 8, a gain of 3 from the one Heal sent on by the
            // propagator.
            assertEquals(8, ally.getHealth(), 0.01);
            assertEquals(5, player.getHealth(), 0.01, "the rest does not resolve on the caster");
        } finally {
            // Discarded even on failure so the zombie cannot be found as a nearby ally later.
            ally.discard();
        }
    }
}
