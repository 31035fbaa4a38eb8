/*
 * Exposes a living entity's Ars Nouveau mana capability as a Pool and performs server-side spend,
 * restore and transfer on it. Every operation validates the amount, refuses client-side calls and
 * dead entities, and checks against the balance minus what ResourceTransactions already holds on
 * the same pool. Writes go through Pool.set, which clamps to the maximum and syncs the capability.
 * As a result, callers never touch the capability directly.
 */
package dev.sellania.api.resource;

import com.hollingsworth.arsnouveau.api.mana.IManaCap;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;

import dev.sellania.platform.NativeManaPlatform;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class ArsManaPools {
    public interface Pool { double current(); double maximum(); double regeneration(); void set(double amount); }

    /**
     * Returns null when the entity has no mana capability. The Pool reads the live capability on
     * every call and caches nothing.
     */
    public static Pool of(LivingEntity actor) {
        IManaCap cap = NativeManaPlatform.get(actor);
        if (cap == null) return null;
        return new Pool() {
            @Override public double current() { return cap.getCurrentMana(); }
            @Override public double maximum() { return cap.getMaxMana(); }
            @Override public double regeneration() {
                // Players take the platform's player regeneration. Other entities regenerate only
                // when the platform owns their capability, and otherwise report 0.
                return actor instanceof Player player ? NativeManaPlatform.playerRegen(player) : NativeManaPlatform.owns(cap) ? MobMana.regeneration(actor, cap) : 0D;
            }
            @Override public void set(double amount) {
                check(amount);
                if (actor.level().isClientSide) throw new IllegalStateException("Mana is server-owned");
                // Amounts above the maximum are stored as the maximum. The change is then synced
                // to clients.
                cap.setMana(Math.min(cap.getMaxMana(), amount));
                NativeManaPlatform.sync(actor, cap);
            }
        };
    }

    public static boolean trySpend(LivingEntity actor, double amount) {
        check(amount);
        if (actor.level().isClientSide || !actor.isAlive()) return false;
        var account = new ArsManaAccount(LivingCaster.from(actor));
        // Creative players succeed without any mana being deducted.
        if (account.free()) return true;
        Pool pool = of(actor);
        // Mana held by outer triggers is unavailable here. For example, current 50 with 30
        // reserved cannot pay 25, because only 20 is free.
        if (pool == null || pool.current() - ResourceTransactions.reserved(account) < amount) return false;
        pool.set(Math.max(0D, pool.current() - amount));
        return true;
    }

    public static double restore(LivingEntity actor, double amount) {
        check(amount);
        if (actor.level().isClientSide || !actor.isAlive()) return 0D;
        Pool pool = of(actor);
        if (pool == null) return 0D;
        double before = pool.current();
        pool.set(Math.min(pool.maximum(), before + amount));
        // Reports the mana actually gained. For example, 90 of 100 restored by 20 yields 10.
        return Math.max(0D, pool.current() - before);
    }

    public static double transfer(LivingEntity from, LivingEntity to, double amount) {
        check(amount);
        // Returns 0 for self-transfer, cross-level transfer, client-side calls or a dead party.
        if (from == to || from.level() != to.level() || from.level().isClientSide || !from.isAlive() || !to.isAlive()) return 0D;
        Pool source = of(from);
        Pool target = of(to);
        if (source == null || target == null) return 0D;
        // Moves the least of the request, the source's unreserved balance and the target's
        // headroom, never below zero. Example: request 40, source 50 with 20 reserved, target 95
        // of 100 moves 5.
        double moved = Math.max(0D, Math.min(amount, Math.min(source.current() - ResourceTransactions.reserved(new ArsManaAccount(LivingCaster.from(from))), target.maximum() - target.current())));
        source.set(source.current() - moved);
        target.set(target.current() + moved);
        return moved;
    }

    private static void check(double amount) { if (!Double.isFinite(amount) || amount < 0D) throw new IllegalArgumentException("Invalid mana amount"); }
    private ArsManaPools() {}
}
