/*
 * J37 projectile control: an anchor holds a spell projectile the phase before produced until its
 * physics are restored; Zero's gravity suppression keeps a spell projectile flying flat and
 * gives it its gravity back on restore; the arcane shield reflects a session's projectile through
 * ProjectileReflections (pushed off its surface); a removed voxel resolves with its impact direction.
 */
package dev.sellania.internal.zero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.ars_zero.common.attachment.GravitySuppressionAttachment;
import com.github.ars_zero.common.entity.ArcaneShieldEntity;
import com.github.ars_zero.common.entity.BaseVoxelEntity;
import com.github.ars_zero.common.glyph.AnchorEffect;
import com.github.ars_zero.common.gravity.GravitySuppression;
import com.github.ars_zero.common.spell.MultiPhaseCastContext;
import com.github.ars_zero.common.spell.MultiPhaseCastContextRegistry;
import com.github.ars_zero.common.spell.SpellEffectType;
import com.github.ars_zero.common.spell.SpellResult;
import com.github.ars_zero.registry.ModEntities;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;
import com.mojang.authlib.GameProfile;

import dev.sellania.TestGame;
import dev.sellania.api.context.TriggerGeometry;
import dev.sellania.api.execution.ExecutionDriver;
import dev.sellania.api.execution.ExecutionScope;
import dev.sellania.api.execution.ExecutionSession;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ZeroProjectilesTest {
    /**
     * Builds a resolver for a one-glyph Harm spell cast by the given mob with no item; every
     * projectile and voxel in these tests carries such a resolver.
     */
    private static SpellResolver harm(Mob caster) {
        return new SpellResolver(new SpellContext(caster.level(), new Spell(EffectHarm.INSTANCE), caster,
                LivingCaster.from(caster), ItemStack.EMPTY));
    }

    @Test
    void suppressedProjectileFliesFlatUntilRestored() {
        var level = TestGame.level();
        Mob caster = EntityType.PIG.create(level);
        var shot = new EntityProjectileSpell(level, harm(caster));
        // Gravity is switched on first, so a flat tick below can only come from the suppression,
        // and the drop after restore shows that gravity came back.
        shot.isNoGravity = false;
        shot.setPos(0, 120, 0);
        level.addFreshEntity(shot);
        try {
            var attachment = new GravitySuppressionAttachment();
            attachment.activate(false);
            GravitySuppression.enforce(shot, attachment);
            // The velocity is set after enforce, so the tick starts from a purely horizontal 0.5
            // per tick and any change in height comes from gravity alone.
            shot.setDeltaMovement(0.5, 0, 0);
            level.tick(() -> true);
            // With a tolerance of 1e-9 the height must stay at exactly 120, not just close to it.
            assertEquals(120, shot.getY(), 1e-9, "flat while suppressed");
            GravitySuppression.restore(shot, attachment);
            level.tick(() -> true);
            // One tick only needs some downward drift, so the check is a strict less-than rather
            // than a set amount.
            assertTrue(shot.getY() < 120, "falls again");
        } finally {
            // Discarding in finally removes the shot from the level even when an assertion fails.
            shot.discard();
        }
    }

    @Test
    void anchoredProjectileIsHeldUntilReleased() {
        var level = TestGame.level();
        ServerPlayer player = new ServerPlayer(TestGame.server(), level, new GameProfile(UUID.randomUUID(), "anchor"));
        Mob pig = EntityType.PIG.create(level);
        // The pig's position (5, 120, 0) is where the anchor should hold the shot, five blocks
        // from where the shot spawns.
        pig.setPos(5, 120, 0);
        var shot = new EntityProjectileSpell(level, harm(pig));
        shot.setPos(0, 120, 0);
        level.addFreshEntity(shot);
        var cast = new MultiPhaseCastContext(player.getUUID(), MultiPhaseCastContext.CastSource.ITEM);
        // The begin-phase results name the shot as a resolved entity hit for the same player, so
        // the anchor cast below has a projectile from the earlier phase to hold.
        cast.beginResults.add(SpellResult.fromHitResultWithCaster(new EntityHitResult(shot), SpellEffectType.RESOLVED, LivingCaster.from(player)));
        // The context is registered before the anchor first resolves and is removed again in
        // finally.
        MultiPhaseCastContextRegistry.register(cast);
        try {
            Runnable anchor = () -> new SpellResolver(new SpellContext(level, new Spell(AnchorEffect.INSTANCE), player,
                    LivingCaster.from(player), ItemStack.EMPTY)).onResolveEffect(level, new EntityHitResult(pig));
            for (int tick = 0; tick < 3; tick++) { // the anchor resolves again every tick phase
                anchor.run();
                // Each tick the shot is pushed 0.5 along x; ending up at exactly (5, 120, 0) shows
                // the anchor overrides that velocity rather than just slowing it.
                shot.setDeltaMovement(0.5, 0, 0);
                level.tick(() -> true);
                assertEquals(new Vec3(5, 120, 0), shot.position(), "held at the anchor");
            }
            anchor.run();
            // Physics are restored only after one more anchor pass, so the release has to undo a
            // hold that was active on this very tick.
            AnchorEffect.restoreEntityPhysics(cast);
            shot.setDeltaMovement(0.5, 0, 0);
            level.tick(() -> true);
            // The shot starts from the anchor point, not its spawn point: 5 + 0.5 = 5.5 after one
            // free tick.
            assertEquals(5.5, shot.getX(), 1e-9, "released");
        } finally {
            // Without this removal the registered cast would stay in the registry after the test.
            MultiPhaseCastContextRegistry.remove(cast.castId);
            shot.discard();
        }
    }

    @Test
    void arcaneShieldReflectsThroughProjectileReflections() {
        var level = TestGame.level();
        ServerPlayer player = new ServerPlayer(TestGame.server(), level, new GameProfile(UUID.randomUUID(), "shield"));
        level.addFreshEntity(player);
        Mob pig = EntityType.PIG.create(level);
        ArcaneShieldEntity shield = ModEntities.ARCANE_SHIELD.get().create(level);
        shield.setPos(3, 120, 0);
        shield.setYRot(90); // faces -x, towards the shot
        shield.setOwner(player);
        // The driver accepts start and does no other work, so the session here mainly serves to
        // track the shot.
        var session = new ExecutionSession<>(level, pig, null, 200, new ExecutionDriver<Object>() {
            @Override public boolean start(ExecutionSession<Object> s) { return true; }
            @Override public boolean tick(ExecutionSession<Object> s) { return false; }
            @Override public void close(ExecutionSession<Object> s, ExecutionSession.EndReason reason) {}
        }, hit -> {}, () -> true, ExecutionScope.DIRECT);
        // The session is started before the shot is tracked, and it is finished in finally.
        assertTrue(session.start());
        var shot = new EntityProjectileSpell(level, harm(pig));
        // The shot starts at x = 2 and moves +0.5 per tick towards the shield at x = 3.
        shot.setPos(2, 120, 0);
        shot.setDeltaMovement(0.5, 0, 0);
        level.addFreshEntity(shot);
        session.trackProjectile(shot);
        try {
            assertTrue(shield.reflectProjectile(shot));
            // The x velocity is mirrored from +0.5 to -0.5 by the shield facing -x.
            assertEquals(-0.5, shot.getDeltaMovement().x, 1e-9);
            // The shot moves from x = 2 to 1.7, so it is pushed 0.3 along its new -x flight, away
            // from the shield surface.
            assertEquals(1.7, shot.getX(), 1e-9, "pushed off the surface along its new flight");
            // After the reflection the shot belongs to the shield's owner instead of the pig that
            // cast it.
            assertEquals(player, shot.getOwner());
        } finally {
            // Finishing with COMPLETED ends the session even when an assertion above failed.
            session.finish(ExecutionSession.EndReason.COMPLETED);
            shot.discard();
            player.discard();
        }
    }

    @Test
    void voxelsResolveWithTheirImpactDirection() {
        var level = TestGame.level();
        Mob caster = EntityType.PIG.create(level);
        // One voxel comes from the registered type's factory and one from the direct constructor,
        // so both ways of creating a voxel must record the direction.
        for (BaseVoxelEntity voxel : List.of(ModEntities.ARCANE_VOXEL.get().create(level),
                new BaseVoxelEntity(ModEntities.ARCANE_VOXEL.get(), level))) {
            SpellResolver resolver = harm(caster);
            voxel.setResolver(resolver);
            voxel.setPos(0, 120, 0);
            // A velocity of (0, -2, 0) should be recorded as the unit direction (0, -1, 0), not as
            // the raw speed.
            voxel.setDeltaMovement(0, -2, 0);
            level.addFreshEntity(voxel);
            // The voxel is removed without any tick or collision, so the direction read next must
            // have been written when it was discarded.
            voxel.discard();
            // The simple class name in the message shows which of the two voxels failed.
            assertEquals(new Vec3(0, -1, 0), TriggerGeometry.read(resolver.spellContext), voxel.getClass().getSimpleName());
        }
    }
}
