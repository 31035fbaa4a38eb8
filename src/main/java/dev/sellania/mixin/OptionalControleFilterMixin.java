/*
 * After Ars Controle's FilterBinary.getFilters builds its result, passes the filter's resolver and
 * that value, an integer paired with two IFilters, to RandomOperands.snapshot and returns what
 * snapshot produces.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.IFilter;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

import dev.sellania.internal.controle.RandomOperands;

import it.unimi.dsi.fastutil.Pair;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * <p>Targets Ars Controle's binary filters and snapshots both operands at
 * the moment Controle asks for them.</p>
 */
@Pseudo
@Mixin(targets = "dev.qther.ars_controle.spell.filter.FilterBinary", remap = false)
public abstract class OptionalControleFilterMixin {
    /**
     * FilterBinary's public resolver field, shadowed so it can be read on each getFilters return.
     */
    @Shadow
    public SpellResolver res;

    /**
     * Injecting at RETURN catches every return path, so no pair leaves getFilters without passing
     * through snapshot.
     */
    @Inject(method = "getFilters",
            at = @At("RETURN"),
            cancellable = true)
    private void sellaNia$operands(
            CallbackInfoReturnable<Pair<Integer, Pair<IFilter, IFilter>>> ci) {
        ci.setReturnValue(RandomOperands.snapshot(res, ci.getReturnValue()));
    }
}
