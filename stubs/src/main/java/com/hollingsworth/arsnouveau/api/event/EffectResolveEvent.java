/* Stand-in for Ars Nouveau's EffectResolveEvent: posted before (cancellable) and after each effect resolves. */
package com.hollingsworth.arsnouveau.api.event;

import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class EffectResolveEvent extends Event {
    public final Level world;
    public final LivingEntity shooter;
    public final HitResult rayTraceResult;
    public final Spell spell;
    public final SpellContext context;
    public final AbstractEffect resolveEffect;
    public final SpellStats spellStats;
    public final SpellResolver resolver;

    protected EffectResolveEvent(Level world, LivingEntity shooter, HitResult result, Spell spell, SpellContext context,
            AbstractEffect resolveEffect, SpellStats spellStats, SpellResolver resolver) {
        this.world = world;
        this.shooter = shooter;
        this.rayTraceResult = result;
        this.spell = spell;
        this.context = context;
        this.resolveEffect = resolveEffect;
        this.spellStats = spellStats;
        this.resolver = resolver;
    }

    public static class Pre extends EffectResolveEvent implements ICancellableEvent {
        public Pre(Level world, LivingEntity shooter, HitResult result, Spell spell, SpellContext context,
                AbstractEffect resolveEffect, SpellStats spellStats, SpellResolver resolver) {
            super(world, shooter, result, spell, context, resolveEffect, spellStats, resolver);
        }
    }

    public static class Post extends EffectResolveEvent {
        public Post(Level world, LivingEntity shooter, HitResult result, Spell spell, SpellContext context,
                AbstractEffect resolveEffect, SpellStats spellStats, SpellResolver resolver) {
            super(world, shooter, result, spell, context, resolveEffect, spellStats, resolver);
        }
    }
}
