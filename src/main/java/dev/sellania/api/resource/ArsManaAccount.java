/*
 * Bills Ars Nouveau mana for one wrapped caster. Costs are quoted through the ring discounts, and
 * spend checks and debits go through ArsAccess. Reservations are keyed by the pool owner.
 * Creative-mode players count as free.
 */
package dev.sellania.api.resource;

import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.IWrappedCaster;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;

import dev.sellania.platform.ArsAccess;

import net.minecraft.world.entity.player.Player;

public record ArsManaAccount(IWrappedCaster source, Object poolOwner, boolean free) implements ResourceAccount {
    /**
     * A living caster's pool owner is its entity, so two wrappers around one entity share a
     * reservation key. Any other caster is keyed by the wrapper object itself.
     */
    public ArsManaAccount(IWrappedCaster source) { this(source, source instanceof LivingCaster lc ? lc.livingEntity : source, source instanceof LivingCaster lc && lc.livingEntity instanceof Player player && player.isCreative()); }
    @Override public int quoteCost(int rawCost) { return source instanceof LivingCaster lc ? ArsManaDiscounts.quote(lc.livingEntity, rawCost) : rawCost; }
    @Override public Object reservationKey() { return ResourcePoolKey.of("ars_nouveau:mana", poolOwner); }
    /**
     * Returns Long.MAX_VALUE when free, 0 for a living caster with no mana pool, and -1 (unknown)
     * for a non-living caster.
     */
    @Override public long capacity() { if (free) return Long.MAX_VALUE; if (source instanceof LivingCaster lc) { ArsManaPools.Pool p = ArsManaPools.of(lc.livingEntity); return p == null ? 0L : (long) p.maximum(); } return -1L; }
    /**
     * A zero amount always passes, even when the caster has no pool.
     */
    @Override public boolean canSpend(int amount) { return amount == 0 || ArsAccess.canSpend(source, amount); }
    @Override public void spend(int amount) { ArsAccess.spend(source, amount); }
}
