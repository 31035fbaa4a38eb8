/*
 * J39: an Ars 'n' Spells book cast and an Iron's proxy spell run through ActiveCasts (a provider
 * can reject them); the re-entered original calls run once.
 */
package dev.sellania.internal.ans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHeal;
import com.hollingsworth.arsnouveau.common.spell.method.MethodSelf;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import com.mojang.authlib.GameProfile;
import com.otectus.arsnspells.spell.CrossCastingHandler;
import com.otectus.arsnspells.spell.CrossModSpell;
import com.otectus.arsnspells.spell.irons.ArsCrossProxySpell;
import com.otectus.arsnspells.spell.irons.ProxyCarrierResolver;
import com.otectus.arsnspells.spell.target.CastTargetHint;

import dev.sellania.TestGame;
import dev.sellania.api.casting.ActiveCastProvider;
import dev.sellania.api.casting.ActiveCastRequest;
import dev.sellania.api.casting.ActiveCasts;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/**
 * Checks that an Ars 'n' Spells book cast, and the start and release of the Iron's proxy spell,
 * each ask the providers registered with ActiveCasts. A refused caster's health must stay at 5,
 * and an allowed cast must heal exactly once.
 */
class AnsActiveCastsTest {
    /**
     * Shared between the tests and the provider registered below; while it is null the provider
     * supports no spell. Each test sets it just before casting and clears it in finally.
     */
    private static volatile ServerPlayer gated;
    /**
     * Counts calls to allowed(). The tests compare it before and after a cast, not against a fixed
     * number, because the registration is static and lasts for the whole run.
     */
    private static volatile int asked;

    static {
        // Runs once, when the class loads, so the provider stays in the global ActiveCasts
        // registry for every later test. That is why supports() depends on gated.
        ActiveCasts.register(ResourceLocation.fromNamespaceAndPath("ars_conflux_test", "ans_gate"), new ActiveCastProvider() {
            public boolean supports(Spell spell) { return gated != null; }
            // Refuses only the gated player, compared by reference, so the allowed player in the
            // same test still casts.
            public boolean allowed(ActiveCastRequest request) { asked++; return request.caster() != gated; }
        });
    }

    /**
     * Full mana of 1000 keeps mana from being the reason a cast fails. Health 5 leaves room for a
     * heal to show.
     */
    private static ServerPlayer player(ItemStack book) {
        ServerPlayer player = new ServerPlayer(TestGame.server(), TestGame.level(), new GameProfile(UUID.randomUUID(), "ans"));
        CapabilityRegistry.getMana(player).setMaxMana(1000);
        CapabilityRegistry.getMana(player).setMana(1000);
        player.setItemInHand(InteractionHand.MAIN_HAND, book);
        player.setHealth(5);
        return player;
    }

    /**
     * A new self-heal Ars spell encoded as a cross-mod entry on every call, so no cast reuses
     * another cast's object.
     */
    private static CrossModSpell entry() {
        return new CrossModSpell(CrossCastingHandler.encodeArsSpell(new Spell(MethodSelf.INSTANCE, EffectHeal.INSTANCE)));
    }

    @Test
    void bookCastRunsThroughActiveCasts() {
        ItemStack book = new ItemStack(Items.IRON_SWORD);
        // The refused player gets a copy of the stack, so the two players never hold the same
        // ItemStack.
        ServerPlayer player = player(book), refused = player(book.copy());
        gated = refused;
        try {
            assertTrue(CrossCastingHandler.castArsSpell(player, book, entry(), UUID.randomUUID(), InteractionHand.MAIN_HAND, CastTargetHint.SELF));
            // 5 rising to exactly 8 shows one heal landed. If the re-entered cast ran twice, the
            // health would be higher.
            assertEquals(8, player.getHealth(), 0.01, "healed once");
            int before = asked;
            // The cast reports failure, and the next lines check that the health did not move and
            // that the provider was consulted.
            assertFalse(CrossCastingHandler.castArsSpell(refused, refused.getMainHandItem(), entry(), UUID.randomUUID(), InteractionHand.MAIN_HAND, CastTargetHint.SELF));
            assertEquals(5, refused.getHealth(), 0.01);
            // Shows the refusal came from the ActiveCasts provider and not from another check in
            // the cast path.
            assertTrue(asked > before);
        } finally {
            gated = null;
        }
    }

    @Test
    void proxySpellStartAndReleaseRunThroughActiveCasts() {
        ItemStack book = new ItemStack(Items.IRON_SWORD);
        // Stores the heal entry on the book under key 7, the same number the proxy spell is built
        // with below. The players are created afterwards, so the copy carries the entry too.
        ProxyCarrierResolver.store(book, 7, entry());
        ServerPlayer player = player(book), refused = player(book.copy());
        ArsCrossProxySpell proxy = new ArsCrossProxySpell(7);
        gated = refused;
        try {
            // Starting the proxy cast for the allowed player resolves the stored entry, which
            // takes health from 5 to 8.
            assertTrue(proxy.attemptInitiateCast(book, 1, TestGame.level(), player, CastSource.SPELLBOOK, true, "mainhand"));
            assertEquals(8, player.getHealth(), 0.01, "released once");
            assertFalse(proxy.attemptInitiateCast(refused.getMainHandItem(), 1, TestGame.level(), refused, CastSource.SPELLBOOK, true, "mainhand"));
            // Drives the release directly: it puts the refused player into a casting state by hand
            // and calls onCast, bypassing the refused start. The release must consult ActiveCasts
            // on its own.
            MagicData data = MagicData.getPlayerMagicData(refused);
            data.initiateCast(proxy, refused.getMainHandItem());
            proxy.onCast(TestGame.level(), 1, refused, CastSource.SPELLBOOK, data);
            // Clears the casting state the manual initiateCast left on the player's MagicData.
            data.resetCastingState();
            assertEquals(5, refused.getHealth(), 0.01, "release refused");
        } finally {
            gated = null;
        }
    }
}
