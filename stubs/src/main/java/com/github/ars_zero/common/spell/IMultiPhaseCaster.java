/* Stand-in for Ars Zero's IMultiPhaseCaster: anything (device user, turret, mob) that owns a MultiPhaseCastContext. */
package com.github.ars_zero.common.spell;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.IWrappedCaster;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.TileCaster;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface IMultiPhaseCaster {
    MultiPhaseCastContext getCastContext();

    /** Enters a phase; each tick phase advances the context's tick count. */
    default void updateContextPhase(SpellPhase phase) {
        MultiPhaseCastContext context = getCastContext();
        if (context == null) return;
        if (phase == SpellPhase.TICK) context.tickCount++;
        context.currentPhase = phase;
    }

    default SpellResolver wrapResolverForPhase(SpellResolver resolver, SpellPhase phase) {
        return new WrappedSpellResolver(resolver, phase);
    }

    static IMultiPhaseCaster from(SpellContext context, LivingEntity caster) {
        return from(context.getCaster(), caster instanceof Player player ? player : null, context.getCasterTool());
    }

    /** The cast context owning this spell context, or null. */
    static MultiPhaseCastContext contextOf(SpellContext context, LivingEntity caster) {
        IMultiPhaseCaster owner = from(context, caster);
        return owner == null ? null : owner.getCastContext();
    }

    /** A turret tile, or the player's live device context; null when neither applies. */
    static IMultiPhaseCaster from(IWrappedCaster wrapped, Player player, ItemStack stack) {
        if (wrapped instanceof TileCaster tile && tile.getTile() instanceof IMultiPhaseCaster turret) return turret;
        if (player == null) return null;
        MultiPhaseCastContext context = MultiPhaseCastContextRegistry.forPlayer(player.getUUID());
        return context == null ? null : () -> context;
    }
}
