/*
 * Gives every multi-phase cast context its own ZeroTemporalState through the ZeroTemporalOwner
 * interface. Other code can reach that state by casting a context to the interface.
 */
package dev.sellania.mixin;

import com.github.ars_zero.common.spell.MultiPhaseCastContext;

import dev.sellania.internal.zero.ZeroTemporalOwner;
import dev.sellania.internal.zero.ZeroTemporalState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;

@Pseudo
@Mixin(targets = "com.github.ars_zero.common.spell.MultiPhaseCastContext", remap = false)
public abstract class OptionalZeroContextMixin implements ZeroTemporalOwner {
    @Unique
    private ZeroTemporalState sellaNia$state;

    @Override
    public ZeroTemporalState sellaNia$temporal() {
        // Created on first access and reused afterwards, so each context holds one state object
        // bound to itself.
        if (sellaNia$state == null) {
            sellaNia$state = new ZeroTemporalState((MultiPhaseCastContext) (Object) this);
        }
        return sellaNia$state;
    }
}
