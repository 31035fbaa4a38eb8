/*
 * Changes how Ars Nouveau's SpellResolver prices a spell and runs its effects. Head injections on
 * the two cost methods end early with a quote from VanillaTriggerBilling when it has one.
 * Otherwise the vanilla body runs, with its launch-cost and caster-discount terms passed through
 * that billing. Every hook reads the resolver's own spellContext, so the quote and the rewritten
 * terms belong to the same cast. In resume, each effect's onResolve runs only from inside four
 * nested scoped wrappers, so code under it runs with those scopes open.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.sellania.api.context.CastContexts;
import dev.sellania.api.damage.SpellPower;
import dev.sellania.api.school.GlyphSchools;
import dev.sellania.api.school.SchoolDamage;
import dev.sellania.internal.billing.AddonUpfrontBilling;
import dev.sellania.internal.billing.VanillaTriggerBilling;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Trigger-entity cost separation on {@link SpellResolver}: a frozen quote, when
 * {@link VanillaTriggerBilling} has one, replaces the resolve requirement and the
 * expended cost; the launch cost and the caster discount are routed through the
 * upfront billing; and each effect dispatch in {@code resume} runs inside the glyph's
 * school window, the spell-power window and the billing wrappers.
 */
@Mixin(value = SpellResolver.class, remap = false)
public abstract class ArsTriggerBillingMixin {

    /** Frozen requirement: the undiscounted frozen quote replaces the resolve cost when present. */
    @Inject(method = "getResolveCost", at = @At("HEAD"), cancellable = true)
    private void sellaNia$frozenRequirement(CallbackInfoReturnable<Integer> ci) {
        // The lookup is asked with false here and with true in the debit hook, so the requirement
        // and the debit can get different quotes for the same context.
        Integer cost = VanillaTriggerBilling.frozenQuoteCost(((SpellResolver) (Object) this).spellContext, false);
        // A null result means there is no quote, and the vanilla body runs with the two wrapped
        // terms below.
        if (cost != null) {
            // Setting a return value on a cancellable HEAD injection skips the whole original
            // method, so the launch-cost and discount wrappers do not run for this call.
            ci.setReturnValue(cost);
        }
    }

    /** Frozen debit: the frozen quote replaces the expended cost when present. */
    @Inject(method = "getExpendedCost", at = @At("HEAD"), cancellable = true)
    private void sellaNia$frozenDebit(CallbackInfoReturnable<Integer> ci) {
        // Same short-circuit as the requirement hook, but with true as the flag.
        Integer cost = VanillaTriggerBilling.frozenQuoteCost(((SpellResolver) (Object) this).spellContext, true);
        if (cost != null) {
            ci.setReturnValue(cost);
        }
    }

    /** Launch-cost term of both cost methods, rewritten by the upfront billing. */
    @WrapOperation(method = {"getResolveCost", "getExpendedCost"}, at = @At(value = "INVOKE",
            target = "Lcom/hollingsworth/arsnouveau/api/spell/Spell;getCost()I", remap = false))
    private int sellaNia$launchCost(Spell spell, Operation<Integer> original) {
        // original.call still computes the spell's own cost. upfrontRaw gets that number plus the
        // context, and whatever it returns becomes the launch-cost term in both cost methods.
        return VanillaTriggerBilling.upfrontRaw(((SpellResolver) (Object) this).spellContext, original.call(spell));
    }

    /** Caster discount term of both cost methods, rewritten by the upfront billing. */
    @WrapOperation(method = {"getResolveCost", "getExpendedCost"}, at = @At(value = "INVOKE",
            target = "Lcom/hollingsworth/arsnouveau/api/util/ManaUtil;getPlayerDiscounts"
                    + "(Lnet/minecraft/world/entity/LivingEntity;"
                    + "Lcom/hollingsworth/arsnouveau/api/spell/Spell;"
                    + "Lnet/minecraft/world/item/ItemStack;)I", remap = false))
    private int sellaNia$launchDiscount(LivingEntity caster, Spell spell, ItemStack tool,
            Operation<Integer> original) {
        // The caster, spell and tool go to the original discount call unchanged. Only the
        // resulting discount is handed to upfrontDiscount for rewriting.
        return VanillaTriggerBilling.upfrontDiscount(((SpellResolver) (Object) this).spellContext,
                original.call(caster, spell, tool));
    }

    /**
     * Effect dispatch on {@link SpellResolver#resume}, wrapped in the school, spell-power
     * and billing windows.
     */
    @WrapOperation(method = "resume", at = @At(value = "INVOKE",
            target = "Lcom/hollingsworth/arsnouveau/api/spell/AbstractEffect;onResolve"
                    + "(Lnet/minecraft/world/phys/HitResult;"
                    + "Lnet/minecraft/world/level/Level;"
                    + "Lnet/minecraft/world/entity/LivingEntity;"
                    + "Lcom/hollingsworth/arsnouveau/api/spell/SpellStats;"
                    + "Lcom/hollingsworth/arsnouveau/api/spell/SpellContext;"
                    + "Lcom/hollingsworth/arsnouveau/api/spell/SpellResolver;)V", remap = false))
    private void sellaNia$dispatch(AbstractEffect effect, HitResult rayTrace,
                                     Level world, LivingEntity shooter, SpellStats spellStats,
                                     SpellContext context, SpellResolver resolver,
                                     Operation<Void> original) {
        // School window outermost, using this glyph's school.
        SchoolDamage.during(GlyphSchools.get(effect), () ->
                // Spell-power window encloses the whole dispatch, including billing.
                SpellPower.during(CastContexts.resolve(context, rayTrace, null), SchoolDamage.current(), () -> {
                    // SchoolDamage.current() is read inside the school window, so the spell-power
                    // window gets this glyph's school. Nesting order is school, then spell power,
                    // then addon billing, then trigger billing, then onResolve. The original call
                    // is reached only through the innermost callback.
                    AddonUpfrontBilling.effect(context, effect, () -> VanillaTriggerBilling.resolve(
                            effect, resolver, rayTrace,
                            () -> original.call(effect, rayTrace, world, shooter, spellStats, context, resolver)));
                    // The spell-power body is a lambda that returns a value, so null is returned.
                    // The surrounding dispatch returns nothing either way.
                    return null;
                }));
    }
}
