/*
 * J43: Ars Additions' Retaliate, fired by the damage its caster takes, resolves on the entity
 * attacking at that moment, not on an earlier attacker that still has the kill credit.
 */
package dev.sellania.api.context;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.jarva.arsadditions.common.glyph.MethodRetaliate;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import com.mojang.authlib.GameProfile;

import dev.sellania.TestGame;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/**
 * Hurts a mana-backed player once by one zombie, casts a Retaliate harm spell on that player, then
 * hurts it again by a second zombie and checks which zombie lost health. The first hit comes
 * before the cast, so the earlier zombie is already the last recorded attacker when the
 * retaliation fires.
 */
class ArsAdditionsRetaliateTest {
    @Test
    void retaliateTargetsTheCurrentAttacker() {
        var level = TestGame.level();
        var player = new ServerPlayer(TestGame.server(), level, new GameProfile(UUID.randomUUID(), "retaliator"));
        // onCast must be affordable to return true, so the pool is raised and filled before
        // casting.
        CapabilityRegistry.getMana(player).setMaxMana(1000);
        CapabilityRegistry.getMana(player).setMana(1000);
        var earlier = EntityType.ZOMBIE.create(level);
        var current = EntityType.ZOMBIE.create(level);
        // This hit lands before the cast, so this zombie is the last attacker on record; the spell
        // must still skip it.
        player.hurt(level.damageSources().mobAttack(earlier), 1);
        assertTrue(new SpellResolver(new SpellContext(level, new Spell(MethodRetaliate.INSTANCE, EffectHarm.INSTANCE), player,
                LivingCaster.from(player))).onCast(ItemStack.EMPTY, level));
        // Only this hit, taken after the cast, triggers the retaliation; neither zombie is added
        // to the level.
        player.hurt(level.damageSources().mobAttack(current), 3);
        // A full-health check with a 0.01 tolerance on the float values shows the earlier attacker
        // was never hit.
        assertEquals(earlier.getMaxHealth(), earlier.getHealth(), 0.01);
        assertTrue(current.getHealth() < current.getMaxHealth());
    }
}
