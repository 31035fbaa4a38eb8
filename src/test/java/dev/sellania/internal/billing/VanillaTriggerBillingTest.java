/*
 * J12: with ars_trigger_billing on, a cast pays only its launch slice up front and each native
 * effect as it triggers; an effect the caster cannot pay stops the rest of the branch, and a
 * missed trigger charges nothing.
 */
package dev.sellania.internal.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHeal;
import com.hollingsworth.arsnouveau.common.spell.method.MethodTouch;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import com.mojang.authlib.GameProfile;

import dev.sellania.TestGame;
import dev.sellania.config.ConfluxConfig;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class VanillaTriggerBillingTest {
    @Test
    void effectsArePaidAsTheyTrigger() {
        var level = TestGame.level();
        var player = new ServerPlayer(TestGame.server(), level, new GameProfile(UUID.randomUUID(), "Caster"));
        var mana = CapabilityRegistry.getMana(player);
        mana.setMaxMana(100);
        LivingEntity pig = EntityType.PIG.create(level);
        level.addFreshEntity(pig);
        pig.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100);
        pig.setHealth(100);
        // Touch 5, harm 15, heal 50: 70 up front would refuse the cast with 30 mana.
        Spell spell = new Spell(MethodTouch.INSTANCE, EffectHarm.INSTANCE, EffectHeal.INSTANCE);
        ConfluxConfig.VANILLA_TRIGGER_BILLING.set(true);
        try {
            mana.setMana(30);
            new SpellResolver(new SpellContext(level, spell, player, null))
                    .onCastOnEntity(ItemStack.EMPTY, pig, InteractionHand.MAIN_HAND);
            // Harm paid and landed; heal unpaid so it never ran; then the launch slice.
            assertEquals(95f, pig.getHealth());
            assertEquals(10, mana.getCurrentMana());
            // A missed trigger stops the spell before anything is charged.
            new SpellResolver(new SpellContext(level, spell, player, null)).onResolveEffect(level,
                    BlockHitResult.miss(pig.position(), Direction.UP, BlockPos.containing(pig.position())));
            assertEquals(10, mana.getCurrentMana());
            mana.setMana(100);
            pig.invulnerableTime = 0;
            new SpellResolver(new SpellContext(level, spell, player, null))
                    .onCastOnEntity(ItemStack.EMPTY, pig, InteractionHand.MAIN_HAND);
            assertEquals(93f, pig.getHealth());
            assertEquals(30, mana.getCurrentMana());
        } finally {
            ConfluxConfig.VANILLA_TRIGGER_BILLING.set(false);
            pig.discard();
        }
    }
}
