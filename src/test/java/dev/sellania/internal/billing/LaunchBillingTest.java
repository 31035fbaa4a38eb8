/*
 * J13: with addon_upfront_billing on, the resolver's launch (ResolverDispatchMixin) charges a
 * trigger-paid glyph once through AddonUpfrontBilling.pay and its trigger draws on that credit; a
 * launch whose charge cannot be paid does not cast and tells the player. J12 (snapshot): with
 * ars_trigger_billing on at launch, turning it off before the trigger keeps that cast's billing.
 */
package dev.sellania.internal.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;
import com.hollingsworth.arsnouveau.common.spell.method.MethodProjectile;
import com.hollingsworth.arsnouveau.common.spell.method.MethodSelf;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import com.mojang.authlib.GameProfile;

import dev.sellania.TestGame;
import dev.sellania.api.glyph.TriggerPaidGlyph;
import dev.sellania.api.resource.ResourceAccount;
import dev.sellania.api.resource.ResourceCharge;
import dev.sellania.config.ConfluxConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.junit.jupiter.api.Test;

/**
 * Checks two rules of launch billing. With addon upfront billing on, a trigger-paid glyph is
 * charged once at launch and its trigger draws on that credit. The trigger billing mode read at
 * launch also stays in force for that cast's later hit.
 */
class LaunchBillingTest {
    /** A glyph paid from a pool of souls: 3 up front, and a charge of 3 when it triggers. */
    static final class Toll extends AbstractEffect implements TriggerPaidGlyph {
        /**
         * souls is the pool's balance. soulsAtTrigger stays -1 until onResolve records the
         * balance, and resolved counts trigger callbacks that actually ran.
         */
        int souls, soulsAtTrigger = -1, resolved;
        /**
         * A resource account backed by the souls field: canSpend compares against the balance and
         * spend subtracts from it.
         */
        final ResourceAccount pool = new ResourceAccount() {
            @Override public Object reservationKey() { return "test:souls"; }
            @Override public boolean canSpend(int amount) { return amount <= souls; }
            @Override public void spend(int amount) { souls -= amount; }
        };

        Toll() { super(ResourceLocation.parse("test:toll"), "Toll"); }

        /**
         * Zero mana cost, so the 10 mana the test sees spent comes from the rest of the spell, not
         * from this glyph.
         */
        @Override public int getDefaultManaCost() { return 0; }
        @Override protected Set<AbstractAugment> getCompatibleAugments() { return Set.of(); }
        /**
         * The 3 souls charged at launch when upfront billing is on.
         */
        @Override public ResourceCharge upfrontCharge(SpellContext context, List<AbstractAugment> augments) {
            return ResourceCharge.exact(pool, 3);
        }
        /**
         * Records the balance first, so the test can tell whether the launch charge was already
         * taken. It then charges 3 again through trigger, whose callback increments resolved and
         * returns true.
         */
        @Override public void onResolve(HitResult hit, Level world, LivingEntity shooter, SpellStats stats,
                SpellContext context, SpellResolver resolver) {
            soulsAtTrigger = souls;
            ResourceCharge.exact(pool, 3).trigger(() -> ++resolved > 0);
        }
    }

    final List<String> said = new ArrayList<>();
    /**
     * Overrides displayClientMessage so the refusal message lands in said instead of going to a
     * client.
     */
    final ServerPlayer player = new ServerPlayer(TestGame.server(), TestGame.level(), new GameProfile(UUID.randomUUID(), "Caster")) {
        @Override public void displayClientMessage(Component message, boolean actionBar) { said.add(message.getString()); }
    };

    /**
     * Sets max mana to 100 on every call. Callers then set current mana before casting.
     */
    SpellResolver resolver(AbstractSpellPart... parts) {
        CapabilityRegistry.getMana(player).setMaxMana(100);
        return new SpellResolver(new SpellContext(player.level(), new Spell(parts), player, LivingCaster.from(player)));
    }

    /**
     * Current mana truncated to int, so it can be compared in lists of ints.
     */
    int mana() { return (int) CapabilityRegistry.getMana(player).getCurrentMana(); }

    @Test
    void upfrontGlyphIsPaidOnceAtLaunchAndItsTriggerDrawsOnTheCredit() {
        var toll = new Toll();
        var level = TestGame.level();
        // Turned on only for this test and turned off in finally, because the option is global.
        ConfluxConfig.ADDON_UPFRONT_BILLING.set(true);
        try {
            // 3 souls exactly cover the launch charge of 3.
            toll.souls = 3;
            var first = resolver(MethodSelf.INSTANCE, toll);
            CapabilityRegistry.getMana(player).setMana(100);
            assertTrue(first.onCast(ItemStack.EMPTY, level), said::toString);
            // Paid before the trigger ran; the trigger, which the empty pool could not pay, drew on the credit.
            assertEquals(List.of(0, 1, 0, 90), List.of(toll.soulsAtTrigger, toll.resolved, toll.souls, mana()));
            // With 2 souls the launch charge of 3 cannot be paid. The cast fails and leaves
            // resolved at 1, souls at 2 and mana at 90, and the player gets one message.
            toll.souls = 2;
            assertFalse(resolver(MethodSelf.INSTANCE, toll).onCast(ItemStack.EMPTY, level));
            assertEquals(List.of(1, 2, 90), List.of(toll.resolved, toll.souls, mana()));
            assertEquals(List.of("Not enough resources to cast this spell"), said);
        } finally {
            ConfluxConfig.ADDON_UPFRONT_BILLING.set(false);
        }
    }

    @Test
    void triggerBillingModeIsPinnedAtLaunch() {
        var level = TestGame.level();
        // The pig is the target of the hit that the test delivers by hand later.
        LivingEntity pig = EntityType.PIG.create(level);
        level.addFreshEntity(pig);
        // Saves the current mode so finally restores it rather than forcing a value.
        boolean mode = ConfluxConfig.VANILLA_TRIGGER_BILLING.get();
        ConfluxConfig.VANILLA_TRIGGER_BILLING.set(true);
        try {
            var resolver = resolver(MethodProjectile.INSTANCE, EffectHarm.INSTANCE);
            CapabilityRegistry.getMana(player).setMana(100);
            // In trigger billing mode the launch pays only its slice: 100 becomes 90.
            assertTrue(resolver.onCast(ItemStack.EMPTY, level));
            // Removes the projectile the cast spawned near the player, so only the hit driven
            // below can trigger harm.
            level.getEntitiesOfClass(EntityProjectileSpell.class, new AABB(-8, -8, -8, 8, 8, 8).move(player.position()))
                    .forEach(EntityProjectileSpell::discard);
            assertEquals(90, mana());
            // The mode is turned off after launch. The hit below must still follow the mode that
            // was on at launch.
            ConfluxConfig.VANILLA_TRIGGER_BILLING.set(false);
            // The projectile's hit: harm is still billed as it triggers.
            resolver.onResolveEffect(level, new EntityHitResult(pig));
            assertEquals(75, mana());
        } finally {
            // Restores the saved mode and removes the pig from the shared level.
            ConfluxConfig.VANILLA_TRIGGER_BILLING.set(mode);
            pig.discard();
        }
    }
}
