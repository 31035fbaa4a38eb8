/*
 * J14: ResourceTransactions reserves a charge while its action runs, spends only on success and
 * always releases; ArsManaPools spends, restores and transfers Ars mana server-side within the
 * unreserved balance; SpellBudgets totals a spell's cost per pool and judges it affordable or
 * possible, incomplete when a trigger-paid glyph's price is unknown.
 */
package dev.sellania.api.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHeal;
import com.hollingsworth.arsnouveau.common.spell.method.MethodTouch;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import com.mojang.authlib.GameProfile;

import dev.sellania.TestGame;
import dev.sellania.api.glyph.TriggerPaidGlyph;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

/**
 * Exercises reservations, the Ars mana pool operations and spell budget estimates against players
 * whose maximum mana is 100.
 */
class ResourceApiTest {
    /**
     * Every player gets a maximum of 100 and the given current mana.
     */
    private static ServerPlayer player(int mana) {
        var player = new ServerPlayer(TestGame.server(), TestGame.level(), new GameProfile(UUID.randomUUID(), "Caster"));
        CapabilityRegistry.getMana(player).setMaxMana(100);
        ArsManaPools.of(player).set(mana);
        return player;
    }

    @Test
    void transactionsReserveSpendOnSuccessAndRelease() {
        // While the 30 charge runs, 30 of the 50 is reserved, so spending 25 directly fails
        // against the unreserved 20; the action then reports success and the charge spends 30,
        // leaving 20.
        var player = player(50);
        var account = new ArsManaAccount(LivingCaster.from(player));
        assertTrue(ResourceCharge.exact(account, 30).trigger(() -> {
            assertEquals(30, ResourceTransactions.reserved(account));
            return !ArsManaPools.trySpend(player, 25);
        }));
        assertEquals(20, ArsManaPools.of(player).current());
        ArsManaPools.of(player).set(50);
        // An action that reports failure spends nothing, and an action that throws passes its
        // exception out.
        assertFalse(ResourceCharge.exact(account, 30).trigger(() -> false));
        assertThrows(IllegalStateException.class, () -> ResourceCharge.exact(account, 30).trigger(() -> {
            throw new IllegalStateException();
        }));
        // A charge of 60 against 50 refuses before the action runs.
        assertFalse(ResourceCharge.exact(account, 60).trigger(() -> { throw new AssertionError("unpaid action ran"); }));
        assertEquals(50, ArsManaPools.of(player).current());
        // No reservation is left after the success, the failure, the throw or the refusal.
        assertEquals(0, ResourceTransactions.reserved(account));
        // With 50 mana and 7 per use, 7 uses fit (49), which is under the 10 asked for.
        assertEquals(7, ResourceCharge.exact(account, 7).affordableCount(10));
        assertThrows(IllegalArgumentException.class, () -> ResourceTransactions.canSpend(account, -1));
    }

    @Test
    void manaPoolsSpendRestoreAndTransfer() {
        // The receiver has room for only 5 of the 40, so 5 moves and from drops to 45; moving mana
        // to oneself moves nothing.
        var from = player(50);
        var to = player(95);
        assertEquals(5, ArsManaPools.transfer(from, to, 40));
        assertEquals(0, ArsManaPools.transfer(from, from, 10));
        // Restoring 20 brings from to 65, so 66 fails and 65 empties the pool, while the receiver
        // sits at its 100 maximum.
        assertEquals(20, ArsManaPools.restore(from, 20));
        assertFalse(ArsManaPools.trySpend(from, 66));
        assertTrue(ArsManaPools.trySpend(from, 65));
        assertEquals(0, ArsManaPools.of(from).current());
        assertEquals(100, ArsManaPools.of(to).current());
        assertThrows(IllegalArgumentException.class, () -> ArsManaPools.trySpend(from, Double.NaN));
        // In creative mode a spend of 1000 succeeds even with an empty pool.
        from.setGameMode(GameType.CREATIVE);
        assertTrue(ArsManaPools.trySpend(from, 1000));
    }

    /** A glyph paid from a pool of souls (4 held of 10), at a price that may be unknown (null). */
    private static final class SoulGlyph extends AbstractEffect implements TriggerPaidGlyph {
        /**
         * Null stands for an unknown price.
         */
        final Integer price;

        SoulGlyph(Integer price) { super(ResourceLocation.parse("test:souls"), "Souls"); this.price = price; }

        @Override public int getDefaultManaCost() { return 0; }
        @Override protected Set<AbstractAugment> getCompatibleAugments() { return Set.of(); }
        /**
         * The account is keyed by the pool id and the caster, allows spending up to 4 and holds up
         * to 10; with an unknown price no charge is returned.
         */
        @Override public ResourceCharge firstCharge(SpellContext context, List<AbstractAugment> augments) {
            ResourceAccount souls = new ResourceAccount() {
                @Override public Object reservationKey() { return ResourcePoolKey.of("test:souls", context.getCaster()); }
                @Override public boolean canSpend(int amount) { return amount <= 4; }
                @Override public void spend(int amount) {}
                @Override public long capacity() { return 10; }
            };
            return price == null ? null : ResourceCharge.exact(souls, price);
        }
    }

    @Test
    void budgetsEstimateEachPool() {
        // Totals come per pool: 20 for the first pool, and 3 + 2 = 5 souls, since both glyphs
        // share one soul key.
        var player = player(50);
        var spell = new Spell(MethodTouch.INSTANCE, EffectHarm.INSTANCE, new SoulGlyph(3), new SoulGlyph(2));
        var estimate = SpellBudgets.estimate(new SpellContext(TestGame.level(), spell, player, null));
        assertEquals(List.of(20L, 5L), estimate.pools().stream().map(SpellBudgets.Pool::amount).toList());
        // Both prices are known, 5 fits the capacity of 10, but 5 exceeds the 4 held.
        assertTrue(estimate.complete() && estimate.possible() && !estimate.affordable());
        // A single price of 3 fits within the 4 held.
        assertTrue(SpellBudgets.estimate(new SpellContext(TestGame.level(),
                new Spell(MethodTouch.INSTANCE, EffectHarm.INSTANCE, new SoulGlyph(3)), player, null)).affordable());
        // An unknown price makes the estimate incomplete, and then not affordable.
        var unknown = SpellBudgets.estimate(new SpellContext(TestGame.level(),
                new Spell(MethodTouch.INSTANCE, EffectHarm.INSTANCE, new SoulGlyph(null)), player, null));
        assertFalse(unknown.complete() || unknown.affordable());
        // Two Heals on top of Touch are expected to exceed the 100 maximum, so the spell is
        // impossible even with full mana.
        var tooDear = SpellBudgets.estimate(new SpellContext(TestGame.level(),
                new Spell(MethodTouch.INSTANCE, EffectHeal.INSTANCE, EffectHeal.INSTANCE), player, null));
        assertFalse(tooDear.possible());
    }
}
