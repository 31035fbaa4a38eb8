/*
 * J11: a player wearing a lesser discount ring pays the percentage-discounted cost of a spell
 * (ArsManaDiscounts through NativeManaDiscountMixin, the ring's flat discount removed by
 * DiscountRingPercentageMixin); with percentage_discount_rings off the ring's flat discount stays.
 */
package dev.sellania.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHeal;
import com.hollingsworth.arsnouveau.common.spell.method.MethodSelf;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import com.mojang.authlib.GameProfile;

import dev.sellania.TestGame;
import dev.sellania.config.ConfluxConfig;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Casts the same Self + Heal spell twice while the player wears the lesser discount ring, once
 * with percentage rings on and once with them off.
 */
class DiscountRingCastTest {
    @Test
    void lesserRingTakesItsPercentageOffACast() {
        // A 1000 maximum and a full pool make the two costs readable as differences.
        var level = TestGame.level();
        var player = new ServerPlayer(TestGame.server(), level, new GameProfile(UUID.randomUUID(), "Caster"));
        CapabilityRegistry.getMana(player).setMaxMana(1000);
        ArsManaPools.of(player).set(1000);
        // The ring goes into the first slot of the player's equipped curios.
        CuriosApi.getCuriosInventory(player).orElseThrow().getEquippedCurios().setStackInSlot(0,
                new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("ars_nouveau:ring_of_lesser_discount"))));
        // Self 10 + Heal 50 = 60 raw; the lesser ring takes 10% (the flat ring takes 10 mana).
        Runnable cast = () -> assertTrue(new SpellResolver(new SpellContext(level,
                new Spell(MethodSelf.INSTANCE, EffectHeal.INSTANCE), player, LivingCaster.from(player)))
                .onCast(ItemStack.EMPTY, level));
        cast.run();
        // With percentage rings on the cost is 60 × 0.9 = 54, leaving 946.
        assertEquals(1000 - 54, ArsManaPools.of(player).current());
        // The switch is shared config, so it is set back in the finally; with it off the flat 10
        // leaves a cost of 50, so 946 - 50 = 896.
        ConfluxConfig.PERCENTAGE_DISCOUNT_RINGS.set(false);
        try {
            cast.run();
            assertEquals(1000 - 54 - 50, ArsManaPools.of(player).current());
        } finally {
            ConfluxConfig.PERCENTAGE_DISCOUNT_RINGS.set(true);
        }
    }
}
