/*
 * Charges opted-in addon glyphs at launch and then lets their later trigger-time charges draw on
 * that prepayment instead of paying again. pay() walks the written spell and asks each
 * TriggerPaidGlyph for an upfront charge. It checks all pools together, spends them, and stores a
 * Plan of paid slots on the spell context. When a provider later fires, effect() or projectile()
 * matches the current part against that Plan and installs a Credit in a thread-local for the
 * duration of the action. ResourceTransactions.trigger reads the credit through current() and
 * marks it used, while retain() carries the active credit into a TriggerPayment that runs later.
 */
package dev.sellania.internal.billing;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.IContextAttachment;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;

import dev.sellania.api.execution.TriggerPayment;
import dev.sellania.api.glyph.ArsSpellAccess;
import dev.sellania.api.glyph.TriggerPaidGlyph;
import dev.sellania.api.projectile.CarrierRegistry;
import dev.sellania.api.resource.ArsManaAccount;
import dev.sellania.api.resource.ResourceAccount;
import dev.sellania.api.resource.ResourceCharge;
import dev.sellania.api.resource.ResourceTransactions;
import dev.sellania.config.ConfluxConfig;
import dev.sellania.platform.ArsAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Pays opted-in addon glyphs once per written occurrence at launch. */
public final class AddonUpfrontBilling {
    private static final ResourceLocation KEY = CarrierRegistry.id("ars_conflux:addon_upfront_payment");
    /**
     * The credit visible to ResourceTransactions.trigger on this thread; it is set and restored
     * only by scoped().
     */
    private static final ThreadLocal<Credit> CURRENT = new ThreadLocal<>();

    /**
     * pool is the account's reservationKey() at launch, which Credit.available matches later.
     */
    private record Paid(AbstractSpellPart part, Object pool, int amount) {}
    /**
     * slots maps each written index in recipe to what was paid for that occurrence, and recipe is
     * the launch part list used to recognise the same spell later.
     */
    private record Plan(List<AbstractSpellPart> recipe, Map<Integer, Paid> slots) implements IContextAttachment {
        public ResourceLocation id() { return KEY; }
    }

    /**
     * Running sum per pool; it keeps the first account seen for a key, and that account is the one
     * spent from.
     */
    private record Total(ResourceAccount account, long amount) {}

    /** A mutable current-payment lease. */
    public static final class Credit {
        private final Paid paid;
        /**
         * retain() copies projectile credits afresh, so each retained trigger may use the payment
         * once; non-projectile credits are shared, so one use covers them all.
         */
        private final boolean projectile;
        private boolean used;

        private Credit(Paid paid, boolean projectile) {
            this.paid = paid;
            this.projectile = projectile;
        }

        public int available(ResourceAccount account) {
            // Gives the prepaid amount only while unused and only to an account with the same
            // reservation key; otherwise it gives 0, so the trigger pays in full.
            return !used && paid.pool().equals(account.reservationKey()) ? paid.amount() : 0;
        }

        public void use(boolean used) { this.used = used; }
    }

    private AddonUpfrontBilling() {}

    public static boolean pay(SpellResolver resolver) {
        SpellContext context = resolver.spellContext;
        // A plan from an earlier launch of this context is dropped first, so it can never cover
        // this launch.
        context.attachments.remove(KEY);
        LivingEntity caster = ArsSpellAccess.caster(context);
        // Creative players return true without expendMana being called or any pool being spent.
        if (caster instanceof Player player && player.isCreative()) return true;
        if (!ConfluxConfig.addonUpfrontBilling() || !(context.getCaster() instanceof LivingCaster)) {
            resolver.expendMana();
            return true;
        }

        LinkedHashMap<Object, Total> debits = new LinkedHashMap<>();
        HashMap<Integer, Paid> slots = new HashMap<>();
        List<AbstractSpellPart> parts = ArsAccess.parts(resolver.spell);
        for (int i = 0; i < parts.size(); i++) {
            AbstractSpellPart part = parts.get(i);
            if (!(part instanceof TriggerPaidGlyph provider)) continue;
            int anchor = i;
            while (anchor > 0 && parts.get(anchor) instanceof AbstractAugment) anchor--;
            ArrayList<com.hollingsworth.arsnouveau.api.spell.AbstractAugment> augments =
                new ArrayList<>(resolver.spell.getAugments(anchor, caster));
            // Removed by identity so the provider is not counted as its own augment.
            augments.removeIf(augment -> augment == part);
            // Null skips the provider.
            ResourceCharge charge = provider.upfrontCharge(context, List.copyOf(augments));
            if (charge == null || charge.account().free() || charge.amount() == 0) continue;
            Object key = charge.account().reservationKey();
            // Keyed by written index, so two occurrences of the same glyph are paid separately.
            slots.put(i, new Paid(part, key, charge.amount()));
            add(debits, charge.account(), charge.amount());
        }
        if (!slots.isEmpty()) {
            ArsManaAccount mana = new ArsManaAccount(context.getCaster());
            LinkedHashMap<Object, Total> required = new LinkedHashMap<>(debits);
            if (debits.containsKey(mana.reservationKey())) {
                // When an addon charge draws mana, the native resolve cost is added to the check
                // so both fit together. That cost is the larger of getResolveCost and spentCost,
                // never below 0. For example, 30 addon mana and a cost of 50 require 80, though
                // expendMana still pays the 50.
                add(required, mana, Math.max(0, Math.max(resolver.getResolveCost(), ArsAccess.spentCost(resolver))));
            }
            // Every pool is checked before anything is spent, so a failure leaves all pools
            // untouched.
            if (required.values().stream()
                    .anyMatch(total -> !ResourceTransactions.canSpend(total.account(), total.amount()))) {
                if (caster instanceof Player payer && !resolver.silent)
                    payer.displayClientMessage(Component.translatable("ars_conflux.cast.insufficient_resources"), true);
                return false;
            }
        }
        // Native mana is expended first, then each pool is spent once with its summed amount.
        resolver.expendMana();
        for (Total debit : debits.values()) debit.account().spend((int) debit.amount());
        // Copies keep the stored plan independent of the lists built here.
        if (!slots.isEmpty()) context.attachments.put(KEY, new Plan(List.copyOf(parts), Map.copyOf(slots)));
        return true;
    }

    private static void add(Map<Object, Total> totals, ResourceAccount account, int amount) {
        Object key = account.reservationKey();
        Total previous = totals.get(key);
        totals.put(key, new Total(previous == null ? account : previous.account(),
            (previous == null ? 0L : previous.amount()) + amount));
    }

    private static Paid at(SpellContext context, int index, AbstractSpellPart part) {
        Plan plan = (Plan) context.getAttachment(KEY);
        if (plan == null || index < 0) return null;
        List<AbstractSpellPart> recipe = ArsAccess.parts(context.getSpell());
        // The current spell may be a shorter tail of the launch recipe; with 6 launch parts and 4
        // current, index 1 maps to slot 3.
        int offset = plan.recipe().size() - recipe.size();
        if (offset < 0 || index >= recipe.size()) return null;
        Paid paid = plan.slots().get(offset + index);
        // Compared by identity, so a different instance of the same glyph is not treated as paid.
        if (paid == null || paid.part() != part) return null;
        // A leading cast method is not compared against the launch plan.
        int first = !recipe.isEmpty() && recipe.get(0) instanceof AbstractCastMethod ? 1 : 0;
        // The rest of the current spell must match the launch tail part for part, or no credit is
        // given.
        for (int i = first; i < recipe.size(); i++) {
            if (plan.recipe().get(offset + i) != recipe.get(i)) return null;
        }
        return paid;
    }

    private static Paid atProjectile(SpellContext context, AbstractSpellPart part) {
        if (context.getAttachment(KEY) == null) return null;
        List<AbstractSpellPart> parts = ArsAccess.parts(context.getSpell());
        // Scans only the run of augments right after index 0 and stops at the first non-augment.
        for (int i = 1; i < parts.size() && parts.get(i) instanceof AbstractAugment; i++) {
            if (parts.get(i) == part) return at(context, i, part);
        }
        return null;
    }

    public static boolean projectilePaid(SpellContext context, AbstractSpellPart part) {
        return atProjectile(context, part) != null;
    }

    public static <T> T projectile(SpellContext context, AbstractSpellPart part, Supplier<T> action) {
        Paid paid = atProjectile(context, part);
        return scoped(paid == null ? null : new Credit(paid, true), action);
    }

    /** Call only for the provider's current effect signal. */
    public static void effect(SpellContext context, AbstractSpellPart part, Runnable action) {
        // The part being resolved is taken to sit one before getCurrentIndex().
        Paid paid = at(context, context.getCurrentIndex() - 1, part);
        scoped(paid == null ? null : new Credit(paid, false), () -> { action.run(); return null; });
    }

    public static TriggerPayment retain(TriggerPayment payment) {
        Credit credit = CURRENT.get();
        if (credit == null) return payment;
        // The credit is captured now and reinstated when the payment later triggers, even if
        // CURRENT has changed by then.
        return action -> scoped(credit.projectile ? new Credit(credit.paid, true) : credit,
            () -> payment.trigger(action));
    }

    public static Credit current() { return CURRENT.get(); }

    private static <T> T scoped(Credit credit, Supplier<T> action) {
        Credit previous = CURRENT.get();
        // A null credit hides any outer credit, so the action cannot draw on a payment meant for
        // another part; with nothing to hide, the action simply runs.
        if (credit == null) {
            if (previous == null) return action.get();
            CURRENT.remove();
        } else {
            CURRENT.set(credit);
        }
        try {
            return action.get();
        } finally {
            // Restores the outer credit, or clears the slot, even if the action throws.
            if (previous == null) CURRENT.remove();
            else CURRENT.set(previous);
        }
    }
}
