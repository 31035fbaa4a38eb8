/*
 * Carries the source cost quoted by getManaCost into the resolver built for each phase of a turret
 * shot. shootSpell is scoped so the recorded cost starts at zero and is restored afterwards. The
 * quote handler records the cost as it is read. The wrapped wrapResolverForPhase call passes that
 * cost to ZeroSourceBilling when startup fixes are enabled, and always starts temporal tracking.
 * The quote must happen before wrapResolverForPhase, or billing receives zero.
 */
package dev.sellania.mixin;

import com.github.ars_zero.common.block.MultiphaseSpellTurretTile;
import com.github.ars_zero.common.spell.SpellPhase;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.sellania.config.ConfluxStartupConfig;
import dev.sellania.internal.zero.ZeroSourceBilling;
import dev.sellania.internal.zero.ZeroTemporal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Records the source cost quoted during a turret shot and hands it to the wrapped phase resolver,
 * which also starts temporal tracking.
 */
@Pseudo
@Mixin(targets = "com.github.ars_zero.common.block.MultiphaseSpellTurretTile", remap = false)
public abstract class OptionalZeroTurretMixin {

    /**
     * Cost of the shot in progress on this tile; it stays zero until a quote happens within the
     * current shot.
     */
    @Unique
    private int sellaNia$paidSource;

    @WrapMethod(method = "shootSpell")
    private void sellaNia$sourceScope(final Operation<Void> original) {
        // Saving and restoring the previous value keeps an outer shot's cost intact if shootSpell
        // re-enters on the same tile. The finally block restores it even when the shot throws.
        final int previous = sellaNia$paidSource;
        sellaNia$paidSource = 0;
        try {
            original.call();
        } finally {
            sellaNia$paidSource = previous;
        }
    }

    @ModifyExpressionValue(
            method = "shootSpell",
            at = @At(value = "INVOKE", target = "Lcom/github/ars_zero/common/block/MultiphaseSpellTurretTile;getManaCost()I"))
    private int sellaNia$quote(final int cost) {
        // The cost passes through unchanged. Only the latest quote before a phase resolver is
        // wrapped is billed; for example, a quote of 40 makes prepareSourceCast receive 40.
        sellaNia$paidSource = cost;
        return cost;
    }

    @WrapOperation(
            method = "shootSpell",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/github/ars_zero/common/block/MultiphaseSpellTurretTile;wrapResolverForPhase"
                            + "(Lcom/hollingsworth/arsnouveau/api/spell/SpellResolver;Lcom/github/ars_zero/common/spell/SpellPhase;)"
                            + "Lcom/hollingsworth/arsnouveau/api/spell/SpellResolver;"))
    private SpellResolver sellaNia$paid(
            final MultiphaseSpellTurretTile self,
            final SpellResolver resolver,
            final SpellPhase phase,
            final Operation<SpellResolver> original) {
        final SpellResolver wrapped = original.call(self, resolver, phase);
        if (ConfluxStartupConfig.zeroFixes()) {
            ZeroSourceBilling.prepareSourceCast(wrapped.spellContext, sellaNia$paidSource);
        }
        // Temporal tracking begins whatever the fixes flag says, and after any billing
        // preparation.
        ZeroTemporal.begin(wrapped, phase);
        return wrapped;
    }
}
