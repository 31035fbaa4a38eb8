/*
 * J40: with enable_elemental_phalanx on, the Carian Phalanx is registered and its volley's
 * resolvers are bound to its carrier; the rainbow prism lens colours a projectile rainbow.
 */
package dev.sellania.internal.elemental;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alexthw.ars_elemental.common.blocks.prism.RainbowPrismLens;
import alexthw.ars_elemental.common.glyphs.MethodCarianPhalanx;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;
import com.hollingsworth.arsnouveau.client.particle.RainbowParticleColor;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;
import com.hollingsworth.arsnouveau.common.spell.method.MethodProjectile;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import com.mojang.authlib.GameProfile;

import dev.sellania.TestGame;
import dev.sellania.api.projectile.CarrierRegistry;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * Checks that the Carian Phalanx glyph is registered and binds each projectile of its volley to
 * its carrier, and that the rainbow prism lens recolours a projectile only once.
 */
class ArsElementalTest {
    /**
     * Full mana of 1000, so the phalanx cast is never refused for mana.
     */
    private static ServerPlayer player() {
        ServerPlayer player = new ServerPlayer(TestGame.server(), TestGame.level(), new GameProfile(UUID.randomUUID(), "elemental"));
        CapabilityRegistry.getMana(player).setMaxMana(1000);
        CapabilityRegistry.getMana(player).setMana(1000);
        return player;
    }

    @Test
    void phalanxIsRegisteredAndBindsItsVolley() {
        // The registry must hold the very same instance as MethodCarianPhalanx.INSTANCE, which
        // needs enable_elemental_phalanx on.
        var id = CarrierRegistry.id("ars_elemental:glyph_carian_phalanx");
        assertSame(MethodCarianPhalanx.INSTANCE, GlyphRegistry.getSpellPart(id));
        ServerPlayer player = player();
        var level = TestGame.level();
        new SpellResolver(new SpellContext(level, new Spell(MethodCarianPhalanx.INSTANCE, EffectHarm.INSTANCE), player,
                LivingCaster.from(player))).onCast(ItemStack.EMPTY, level);
        // The box is fixed at ±8 around the world origin, not moved to the player. The owner
        // filter keeps only this player's projectiles.
        List<EntityProjectileSpell> volley = level.getEntitiesOfClass(EntityProjectileSpell.class,
                new AABB(-8, -8, -8, 8, 8, 8), p -> p.getOwner() == player);
        try {
            // The volley is expected to be exactly three projectiles.
            assertEquals(3, volley.size());
            for (var projectile : volley) {
                // Each projectile's context must carry the carrier source attachment, and
                // CarrierRegistry must map it back to the phalanx glyph id.
                assertNotNull(projectile.resolver().spellContext.getAttachment(CarrierRegistry.id("ars_conflux:carrier_source")));
                assertEquals(id, CarrierRegistry.of(projectile).glyphId());
            }
        } finally {
            // Discarded in finally so the projectiles do not linger in the shared level for other
            // tests.
            volley.forEach(Entity::discard);
        }
    }

    @Test
    void rainbowLensColoursTheProjectile() {
        ServerPlayer player = player();
        var projectile = new EntityProjectileSpell(TestGame.level(), new SpellResolver(new SpellContext(TestGame.level(),
                new Spell(MethodProjectile.INSTANCE, EffectHarm.INSTANCE), player, LivingCaster.from(player))));
        RainbowPrismLens lens = new RainbowPrismLens();
        // A plain projectile can be converted before the lens fires it.
        assertTrue(lens.canConvert(projectile, TestGame.level(), BlockPos.ZERO));
        lens.shoot(TestGame.level(), BlockPos.ZERO, projectile, new Vec3(1, 0, 0));
        assertInstanceOf(RainbowParticleColor.class, projectile.getColor());
        // After shooting, the colour is rainbow and canConvert is false, so the lens cannot
        // convert the same projectile again.
        assertFalse(lens.canConvert(projectile, TestGame.level(), BlockPos.ZERO));
    }
}
