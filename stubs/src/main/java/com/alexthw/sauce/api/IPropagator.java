/*
 * Stand-in for Sauce's IPropagator: a glyph that hands the rest of the spell to another cast form.
 * copyResolver cancels the current context and passes a resolver over the remaining spell to propagate.
 */
package com.alexthw.sauce.api;

import com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public interface IPropagator {
    /** The form the remaining spell is recast with. */
    AbstractCastMethod getCastType();

    void propagate(Level world, HitResult result, LivingEntity shooter, SpellStats stats, SpellResolver resolver);

    default void copyResolver(HitResult result, Level world, LivingEntity shooter, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        SpellContext remaining = context.clone().withSpell(context.getRemainingSpell());
        context.setCanceled(true);
        propagate(world, result, shooter, stats, resolver.getNewResolver(remaining));
    }
}
