/*
 * Joins Ars Nouveau's SpellResolver cast to the resolver hooks. Each of the three cast entry
 * points first asks ActiveCasts.allowDispatch, which may refuse the cast, and reports its result
 * to ActiveCasts.dispatched when it returns. At launch, once the spell may be cast and before its
 * cast method runs, the billing mode is pinned and AddonUpfrontBilling.pay pays the cast in place
 * of the plain expendMana that would otherwise follow a successful cast.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.sellania.api.casting.ActiveCasts;
import dev.sellania.internal.billing.AddonUpfrontBilling;
import dev.sellania.internal.billing.VanillaTriggerBilling;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Active-cast and launch-billing hooks on {@link SpellResolver}'s casts: the dispatch check
 * and report of {@link ActiveCasts}, the billing snapshot of {@link VanillaTriggerBilling}
 * and the launch payment of {@link AddonUpfrontBilling}.
 */
@Mixin(value = SpellResolver.class, remap = false)
public abstract class ResolverDispatchMixin {

    /** Launch check of every cast: refused dispatch or payment ends the cast before it runs. */
    @WrapOperation(method = {"onCast", "onCastOnBlock", "onCastOnEntity"}, at = @At(value = "INVOKE",
            target = "Lcom/hollingsworth/arsnouveau/api/spell/SpellResolver;canCast"
                    + "(Lnet/minecraft/world/entity/LivingEntity;)Z", remap = false))
    private boolean sellaNia$launch(SpellResolver resolver, LivingEntity caster, Operation<Boolean> original) {
        // allowDispatch also attaches the running attempt's policy to the context, so it is asked
        // even for a spell that then turns out not castable.
        if (!ActiveCasts.allowDispatch(resolver) || !original.call(resolver, caster)) return false;
        // The mode is pinned before pay, so the launch debit and every later trigger use it.
        VanillaTriggerBilling.captureMode(resolver.spellContext);
        // pay expends the native mana itself; false means nothing was spent and the cast stops.
        return AddonUpfrontBilling.pay(resolver);
    }

    /** The plain debit after a successful cast: already paid at launch, so it does nothing. */
    @WrapOperation(method = "finishCast", at = @At(value = "INVOKE",
            target = "Lcom/hollingsworth/arsnouveau/api/spell/SpellResolver;expendMana()V", remap = false))
    private void sellaNia$paidAtLaunch(SpellResolver resolver, Operation<Void> original) {}

    /** Every return of a cast, refused ones included, reports its result. */
    @Inject(method = {"onCast", "onCastOnBlock", "onCastOnEntity"}, at = @At("RETURN"))
    private void sellaNia$dispatched(CallbackInfoReturnable<Boolean> ci) {
        ActiveCasts.dispatched((SpellResolver) (Object) this, ci.getReturnValueZ());
    }
}
