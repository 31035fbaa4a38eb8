/* Stand-in for Ars Nouveau's SpellResolveEvent: posted before (cancellable) and after a spell resolves. */
package com.hollingsworth.arsnouveau.api.event;

import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class SpellResolveEvent extends Event {
    public final Level world;
    public final LivingEntity shooter;
    public final HitResult rayTraceResult;
    public final Spell spell;
    public final SpellContext context;
    public final SpellResolver resolver;

    protected SpellResolveEvent(Level world, LivingEntity shooter, HitResult result, Spell spell,
            SpellContext context, SpellResolver resolver) {
        this.world = world;
        this.shooter = shooter;
        this.rayTraceResult = result;
        this.spell = spell;
        this.context = context;
        this.resolver = resolver;
    }

    public static class Pre extends SpellResolveEvent implements ICancellableEvent {
        public Pre(Level world, LivingEntity shooter, HitResult result, Spell spell, SpellContext context,
                SpellResolver resolver) {
            super(world, shooter, result, spell, context, resolver);
        }
    }

    public static class Post extends SpellResolveEvent {
        public Post(Level world, LivingEntity shooter, HitResult result, Spell spell, SpellContext context,
                SpellResolver resolver) {
            super(world, shooter, result, spell, context, resolver);
        }
    }
}
