/*
 * Splits a spell's mana cost into per-group slices so that native Ars effects are paid when each
 * one triggers rather than all at cast time. The up-front cost covers only the slices of the
 * non-deferred groups. When a deferred effect resolves, resolvePaid builds a quote context that
 * holds just that group. It stores the group's raw and discount slices and the frozen costs in the
 * quote's tag, then charges before running the default resolution. Tag keys carry this state
 * between calls, and captureMode pins the config value so later triggers ignore config changes.
 */
package dev.sellania.internal.billing;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;
import com.hollingsworth.arsnouveau.api.util.ManaUtil;

import dev.sellania.api.context.CastContext;
import dev.sellania.api.context.CastContexts;
import dev.sellania.api.context.ResolverContexts;
import dev.sellania.api.glyph.ArsSpellAccess;
import dev.sellania.api.glyph.TriggerPaidGlyph;
import dev.sellania.api.resource.ArsManaAccount;
import dev.sellania.api.resource.ResourceAccount;
import dev.sellania.api.resource.ResourceCharge;
import dev.sellania.config.ConfluxConfig;
import dev.sellania.mixin.SpellResolverAccess;
import dev.sellania.platform.ArsAccess;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;

/** Bills native Ars effects when they trigger instead of up front. */
public final class VanillaTriggerBilling {
    /**
     * Tag keys: QUOTE marks a single-group quote context, RAW and DISCOUNT hold its allocated
     * slices, SNAPSHOT holds the captured mode, and FROZEN, REQUIRED and SPENT hold the costs
     * computed for the quote.
     */
    private static final String QUOTE = "ars_conflux_trigger_quote";
    private static final String RAW = "ars_conflux_trigger_raw_cost";
    private static final String DISCOUNT = "ars_conflux_trigger_discount";
    private static final String SNAPSHOT = "ars_conflux_trigger_billing";
    private static final String FROZEN = "ars_conflux_quote_frozen";
    private static final String REQUIRED = "ars_conflux_quote_required";
    private static final String SPENT = "ars_conflux_quote_spent";
    /**
     * One primary part with the augments after it. Index is its position in the spell, and weight
     * is its casting cost plus augment costs, clamped to the range 0 through Integer.MAX_VALUE.
     */
    private record Group(
            int index, AbstractSpellPart part, List<AbstractSpellPart> parts, int weight, boolean deferred) {}

    private VanillaTriggerBilling() {}

    public static boolean enabled(SpellContext context) {
        // A captured snapshot wins over the live config, and quote contexts always report disabled
        // so their own costs are not split again.
        boolean mode = context.tag.contains(SNAPSHOT)
                ? context.tag.getBoolean(SNAPSHOT) : ConfluxConfig.vanillaTriggerBilling();
        return mode
                && context.getCaster() instanceof LivingCaster
                && !context.tag.getBoolean(QUOTE);
    }

    /** Records the configured billing mode once so later triggers keep it. */
    public static void captureMode(SpellContext context) {
        if (!context.tag.contains(SNAPSHOT))
            context.tag.putBoolean(SNAPSHOT, ConfluxConfig.vanillaTriggerBilling());
    }

    /** Returns the frozen cost of a trigger quote, or null when none is frozen. */
    public static Integer frozenQuoteCost(SpellContext context, boolean spent) {
        return context.tag.getBoolean(QUOTE) && context.tag.getBoolean(FROZEN)
                ? context.tag.getInt(spent ? SPENT : REQUIRED) : null;
    }

    /** Computes Ars's resolve cost with trigger billing disabled. */
    public static int originalQuote(SpellContext context) {
        // The tag is replaced by a copy before editing so the caller's context keeps its snapshot
        // and quote keys. Forcing SNAPSHOT to false and removing the quote keys makes enabled
        // false, so upfrontRaw and upfrontDiscount pass the exact values through.
        SpellContext original = context.clone();
        original.tag = context.tag.copy();
        original.tag.putBoolean(SNAPSHOT, false);
        original.tag.remove(QUOTE);
        original.tag.remove(FROZEN);
        try {
            return new SpellResolver(original).getResolveCost();
        } finally {
            // Runs even when getResolveCost throws.
            NativePaymentCleanup.finish(original);
        }
    }

    /** Native Ars effects that are not trigger-paid glyphs are billed when they trigger. */
    private static boolean deferred(AbstractSpellPart part) {
        return part instanceof AbstractEffect
                && !(part instanceof TriggerPaidGlyph)
                && "ars_nouveau".equals(part.getRegistryName().getNamespace());
    }

    public static boolean ownsDispatch(SpellContext context, AbstractSpellPart part) {
        // Trigger-paid glyphs always own dispatch; native effects own it only while billing is
        // enabled.
        return part instanceof TriggerPaidGlyph || enabled(context) && deferred(part);
    }

    private static List<Group> groups(SpellContext context) {
        List<AbstractSpellPart> parts = ArsAccess.parts(context.getSpell());
        ArrayList<Group> result = new ArrayList<>();
        for (int index = 0; index < parts.size();) {
            int start = index;
            AbstractSpellPart primary = parts.get(index++);
            // Null entries are skipped but still advance the index, so later group indices stay
            // aligned with spell positions.
            if (primary == null) continue;
            long saturatingWeight = primary.getCastingCost();
            while (index < parts.size() && parts.get(index) instanceof AbstractAugment augment) {
                saturatingWeight += augment.getCostForPart(primary);
                index++;
            }
            // The parts are a subList view of the spell's list; resolvePaid copies them before
            // building a new spell.
            result.add(new Group(start, primary, parts.subList(start, index),
                    (int) Math.min(Integer.MAX_VALUE, Math.max(0L, saturatingWeight)),
                    deferred(primary)));
        }
        return result;
    }

    private static long totalWeight(List<Group> groups) {
        return groups.stream().mapToLong(Group::weight).sum();
    }

    public static int upfrontRaw(SpellContext context, int exactRaw) {
        // Inside a quote, the stored group slice is the whole raw cost; with billing off, the
        // exact cost is kept unchanged.
        if (context.tag.getBoolean(QUOTE)) return context.tag.getInt(RAW);
        if (!enabled(context)) return exactRaw;
        List<Group> groups = groups(context);
        long totalWeight = totalWeight(groups);
        long prefix = 0L;
        int result = 0;
        for (Group group : groups) {
            // Deferred groups add no cost here but still advance prefix. With weights 10, 30
            // (deferred) and 60, shares are taken at prefixes 0 and 40 out of a total of 100.
            if (!group.deferred())
                result += CostSlices.share(Math.max(0, exactRaw), prefix, group.weight(), totalWeight);
            prefix += group.weight();
        }
        return result;
    }

    public static int upfrontDiscount(SpellContext context, int exactDiscount) {
        if (context.tag.getBoolean(QUOTE)) return context.tag.getInt(DISCOUNT);
        return enabled(context)
                ? allocated(context, Math.max(0, exactDiscount), -1) : exactDiscount;
    }

    /**
     * A non-negative deferredGroup selects only the group that starts at that index; -1 selects
     * every non-deferred group, matching upfrontRaw.
     */
    private static int allocated(SpellContext context, int total, int deferredGroup) {
        List<Group> groups = groups(context);
        long totalWeight = totalWeight(groups);
        long prefix = 0L;
        int result = 0;
        for (Group group : groups) {
            boolean upfront = deferredGroup >= 0
                    ? group.index() == deferredGroup : !group.deferred();
            if (upfront) result += CostSlices.share(total, prefix, group.weight(), totalWeight);
            prefix += group.weight();
        }
        return result;
    }

    public static boolean hasDeferred(SpellContext context) {
        return enabled(context)
                && ArsAccess.parts(context.getSpell()).stream().anyMatch(VanillaTriggerBilling::deferred);
    }

    public static void resolve(
            AbstractEffect effect, SpellResolver resolver, HitResult trigger, Runnable defaultResolve) {
        // Reflected casts resolve inside their own cast frame.
        if (CastContexts.isReflected(resolver.spellContext)) {
            // Reflected casts wrap resolution in a cast context built from this spell context and
            // the trigger.
            CastContext outer = CastContext.of(resolver.spellContext, trigger, null);
            CastContexts.run(outer, () -> resolvePaid(effect, resolver, trigger, defaultResolve));
        } else resolvePaid(effect, resolver, trigger, defaultResolve);
    }

    private static void resolvePaid(
            AbstractEffect effect, SpellResolver resolver, HitResult trigger, Runnable defaultResolve) {
        SpellContext context = resolver.spellContext;
        // Non-server levels, disabled billing and non-deferred effects fall through to Ars's own
        // resolution with no charge here.
        if (!(ArsSpellAccess.level(context) instanceof ServerLevel)
                || !enabled(context) || !deferred(effect)) {
            defaultResolve.run();
            return;
        }
        // A null trigger is treated the same as a miss.
        if (trigger == null || trigger.getType() == HitResult.Type.MISS) {
            // A missed trigger stops the spell without charging.
            context.stop();
            return;
        }
        // The current index has already moved past the executing effect, so its group must start
        // one position earlier and hold this exact instance. A mismatch throws rather than
        // charging another group's slice.
        int index = context.getCurrentIndex() - 1;
        Group group = groups(context).stream()
                .filter(found -> found.index() == index && found.part() == effect)
                .findFirst().orElse(null);
        if (group == null) throw new IllegalStateException("Ars trigger index does not match the executing effect");
        // The quote spell holds only this group's parts. QUOTE makes enabled false and makes
        // upfrontRaw and upfrontDiscount return the stored slices.
        SpellContext quoteContext = context.clone().withSpell(new Spell(List.copyOf(group.parts())));
        quoteContext.tag = context.tag.copy();
        quoteContext.tag.putBoolean(QUOTE, true);
        // Both slices use the same weights as the up-front split of the whole spell, and the
        // discount is computed for the full resolver spell.
        quoteContext.tag.putInt(RAW, allocated(context, Math.max(0, context.getSpell().getCost()), index));
        LivingEntity caster = ArsSpellAccess.caster(context);
        int discount = ManaUtil.getPlayerDiscounts(caster, resolver.spell, context.getCasterTool());
        quoteContext.tag.putInt(DISCOUNT, allocated(context, Math.max(0, discount), index));
        SpellResolver quote = ResolverContexts.quote(resolver, quoteContext);
        try {
            int required = quote.getResolveCost();
            int spent = ArsAccess.spentCost(quote);
            quoteContext.tag.putInt(REQUIRED, required);
            quoteContext.tag.putInt(SPENT, spent);
            // Freezing lets frozenQuoteCost return these values while the charge runs.
            quoteContext.tag.putBoolean(FROZEN, true);
            ResourceAccount account = new ResourceAccount() {
                @Override public Object reservationKey() {
                    return new ArsManaAccount(context.getCaster()).reservationKey();
                }
                @Override public boolean free() { return caster instanceof Player player && player.isCreative(); }
                // Amounts above spent are checked as plain mana. Otherwise the larger of required
                // and spent must be available, and the quote's own mana check must pass.
                @Override public boolean canSpend(int amount) {
                    return amount > spent ? ArsAccess.canSpend(context.getCaster(), amount)
                            : ArsAccess.canSpend(context.getCaster(), Math.max(required, spent))
                            && ((SpellResolverAccess) quote).sellaNia$enoughMana(caster);
                }
                // The requested amount is ignored; the quote resolver deducts its own computed
                // cost.
                @Override public void spend(int amount) { quote.expendMana(); }
            };
            // The effect resolves only inside a successful charge of spent; if the charge does not
            // trigger, the spell stops.
            if (!ResourceCharge.exact(account, spent).trigger(() -> {
                defaultResolve.run();
                return true;
            })) context.stop();
        } finally {
            // Cleanup runs even if quoting or resolving throws.
            NativePaymentCleanup.finish(quoteContext);
        }
    }
}
