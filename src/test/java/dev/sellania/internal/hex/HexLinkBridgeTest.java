/*
 * J38: Hex-Ars Linker actions run through ActiveCasts (a provider's rejection stops the cast, the
 * hex_linker cooldowns option bypasses it), PatternResolver children stay pattern resolvers, and
 * the pattern resolver's costs and debit follow HexLinkBridge.
 */
package dev.sellania.internal.hex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.petrak.hexcasting.api.casting.eval.CastingEnvironment;

import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHeal;
import com.hollingsworth.arsnouveau.common.spell.method.MethodSelf;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import com.mojang.authlib.GameProfile;

import dev.sellania.TestGame;
import dev.sellania.api.casting.ActiveCastProvider;
import dev.sellania.api.casting.ActiveCastRequest;
import dev.sellania.api.casting.ActiveCasts;
import dev.sellania.config.ConfluxConfig;

import io.yukkuric.hex_ars_link.action.OpCastFromPlayer;
import io.yukkuric.hex_ars_link.action.OpShootCast;
import io.yukkuric.hex_ars_link.config.LinkConfig;
import io.yukkuric.hex_ars_link.env.ars.PatternResolver;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/**
 * Checks that Hex-Ars Linker actions pass through ActiveCasts, that child resolvers keep the
 * pattern environment, and that PatternResolver costs follow the link rates, omission and a frozen
 * quote.
 */
class HexLinkBridgeTest {
    /**
     * Compared by identity in supports(); while it is null the provider supports nothing, which
     * keeps other tests unaffected.
     */
    private static volatile Spell gated;
    private static volatile int asked;

    static {
        // Registered once for the whole run. allowed() always answers false, so any cast of the
        // gated spell is refused unless the rejection is bypassed.
        ActiveCasts.register(ResourceLocation.fromNamespaceAndPath("ars_conflux_test", "hex_gate"), new ActiveCastProvider() {
            public boolean supports(Spell spell) { return spell == gated; }
            public boolean allowed(ActiveCastRequest request) { asked++; return false; }
        });
    }

    private static ServerPlayer player() {
        ServerPlayer player = new ServerPlayer(TestGame.server(), TestGame.level(), new GameProfile(UUID.randomUUID(), "hexer"));
        CapabilityRegistry.getMana(player).setMaxMana(1000);
        CapabilityRegistry.getMana(player).setMana(1000);
        return player;
    }

    /**
     * A casting environment whose caster is the given entity. extractMedia returns 0 for every
     * request and touches no inventory.
     */
    private static CastingEnvironment env(LivingEntity caster) {
        return new CastingEnvironment(TestGame.level()) {
            public LivingEntity getCastingEntity() { return caster; }
            public long extractMedia(long cost, boolean simulate) { return 0; }
        };
    }

    /**
     * omission is passed to PatternResolver; the cost test shows it is subtracted from the spell's
     * cost.
     */
    private static PatternResolver resolver(ServerPlayer player, Spell spell, int omission) {
        return new PatternResolver(new SpellContext(TestGame.level(), spell, player, LivingCaster.from(player)), env(player), omission);
    }

    @Test
    void linkerActionsCastThroughActiveCasts() {
        ServerPlayer player = player();
        Spell spell = new Spell(MethodSelf.INSTANCE, EffectHeal.INSTANCE);
        player.setHealth(5);
        // Before gating, the same action must heal, so the later unchanged health is due to the
        // provider.
        new OpCastFromPlayer.Action(player, spell).cast(env(player));
        assertTrue(player.getHealth() > 5, "ungated cast heals");
        gated = spell;
        try {
            player.setHealth(5);
            // Both linker actions are attempted while gated. Neither heals, and each must ask the
            // provider, hence asked of at least 2.
            new OpCastFromPlayer.Action(player, spell).cast(env(player));
            new OpShootCast.Action(resolver(player, spell, 0)).cast(env(player));
            assertEquals(5, player.getHealth());
            assertTrue(asked >= 2);
            // With hex_linker cooldowns off, the provider's rejection is ignored and the shoot
            // action heals.
            ConfluxConfig.HEX_COOLDOWNS.set(false);
            new OpShootCast.Action(resolver(player, spell, 0)).cast(env(player));
            assertTrue(player.getHealth() > 5, "cooldowns off ignores the rejection");
        } finally {
            gated = null;
            // Restores the option to true along with clearing the gate.
            ConfluxConfig.HEX_COOLDOWNS.set(true);
        }
    }

    @Test
    void patternResolverChildStaysPatternResolver() {
        ServerPlayer player = player();
        PatternResolver parent = resolver(player, new Spell(MethodSelf.INSTANCE, EffectHeal.INSTANCE), 0);
        // A child made from a cloned context must still be a PatternResolver and share the
        // parent's environment object.
        var child = parent.getNewResolver(parent.spellContext.clone());
        assertSame(parent.getEnv(), assertInstanceOf(PatternResolver.class, child).getEnv());
    }

    @Test
    void patternCostsFollowTheBridge() {
        ServerPlayer player = player();
        Spell spell = new Spell(MethodSelf.INSTANCE, EffectHeal.INSTANCE);
        int full = spell.getCost();
        // With rate 0.5 and ratio 2.0 and an omission of 10, the expended mana is (full − 10) / 2
        // with integer division, and the media cost is (full − 10) × 2. A full cost of 30 would
        // give 10 and 40.
        LinkConfig.patternManaRate = 0.5;
        LinkConfig.extraMediaRatio = 2.0;
        try {
            PatternResolver resolver = resolver(player, spell, 10);
            assertEquals((full - 10) / 2, resolver.getExpendedCost());
            assertEquals((full - 10) * 2, resolver.getMediaCost());
            // An omission larger than the full cost yields 0 for both the base cost and the
            // expended cost, never a negative value.
            assertEquals(0, resolver(player, spell, full + 5).getResolveCostBase());
            assertEquals(0, resolver(player, spell, full + 5).getExpendedCost());
            // With the trigger quote and frozen flags set, getResolveCost returns the stored
            // required value, 7, instead of a cost computed from the spell.
            PatternResolver frozen = resolver(player, spell, 0);
            frozen.spellContext.tag.putBoolean("ars_conflux_trigger_quote", true);
            frozen.spellContext.tag.putBoolean("ars_conflux_quote_frozen", true);
            frozen.spellContext.tag.putInt("ars_conflux_quote_required", 7);
            assertEquals(7, frozen.getResolveCost());
        } finally {
            // Resets the global link rates to 1.0 and 0.0 so later tests see those values.
            LinkConfig.patternManaRate = 1.0;
            LinkConfig.extraMediaRatio = 0.0;
        }
    }
}
