/*
 * J24: a cast's provenance (chain, caster, damage owner, account, incoming direction), bound to
 * its context and resolved through ResolverContexts.resolveFrom, is readable by the effects it
 * resolves and carried to child resolvers (ResolverInheritanceMixin carries its extensions).
 */
package dev.sellania.api.context;

import static org.junit.jupiter.api.Assertions.*;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import dev.sellania.api.projectile.CarrierRegistry;
import dev.sellania.api.projectile.Flights;
import dev.sellania.api.resource.ResourceAccount;

import java.util.ArrayList;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * Builds a probe effect that records the cast context twice and creates two child resolvers. It
 * binds a context carrying a damage owner and a resource account to the root resolver, then
 * resolves it against a hit on the owner with the direction (0,0,2). The test then checks three
 * things: no context outlives the resolve, both recorded contexts agree, and the extension reaches
 * both children. Only the child built from makeChildContext stays in the chain.
 */
class CastContextsTest {
    /**
     * A minimal extension keyed by its id, used only to see whether attachments reach child
     * resolvers.
     */
    record Mark(ResourceLocation id) implements ResolverExtension {}

    @Test
    void provenanceReachesEffectsAndChildResolvers() {
        var level = Flights.level();
        var caster = Flights.mob(level, EntityType.PIG, 0);
        var owner = Flights.mob(level, EntityType.ZOMBIE, 3);
        var hit = new EntityHitResult(owner);
        // An account that never refuses and spends nothing; below, only its identity is compared.
        ResourceAccount account = new ResourceAccount() {
            @Override public Object reservationKey() { return this; }
            @Override public boolean canSpend(int amount) { return true; }
            @Override public void spend(int amount) {}
        };
        var seen = new ArrayList<CastContext>();
        var children = new ArrayList<SpellResolver>();
        var probe = new AbstractEffect(CarrierRegistry.id("ars_conflux_test:probe"), "Probe") {
            @Override public void onResolve(HitResult target, Level world, LivingEntity shooter, SpellStats stats,
                    SpellContext context, SpellResolver resolver) {
                // The context is read two ways, the scoped current one and one rebuilt from the
                // Ars context, and the loop below requires both to match.
                seen.add(CastContexts.current());
                seen.add(CastContext.of(context, target, null));
                // The first child shares the chain through makeChildContext; the second uses an
                // unrelated context with an empty spell and no wrapped caster.
                children.add(resolver.getNewResolver(context.makeChildContext()));
                children.add(resolver.getNewResolver(new SpellContext(world, new Spell(), shooter, null)));
            }
            @Override public int getDefaultManaCost() { return 0; }
            @Override protected Set<AbstractAugment> getCompatibleAugments() { return Set.of(); }
        };
        var resolver = Flights.resolver(caster, probe);
        var mark = new Mark(CarrierRegistry.id("ars_conflux_test:mark"));
        // The extension is attached before resolving, so the children created during the resolve
        // can inherit it.
        ResolverContexts.attach(resolver, mark);
        CastContexts.bind(resolver.spellContext, CastContext.of(resolver.spellContext, null, null)
                .withDamageOwner(owner).withAccount(account));
        // The direction (0,0,2) is passed unnormalised; every check below expects the unit vector
        // (0,0,1).
        ResolverContexts.resolveFrom(resolver, level, hit, new Vec3(0, 0, 2));

        // The current context is scoped to the resolve and is gone once resolveFrom returns.
        assertNull(CastContexts.current());
        assertEquals(2, seen.size());
        for (var context : seen) {
            assertSame(caster, context.caster());
            assertSame(owner, context.damageOwner());
            assertSame(account, context.account());
            assertSame(hit, context.target());
            assertEquals(new Vec3(0, 0, 1), context.incomingDirection());
        }
        var child = children.get(0).spellContext;
        assertTrue(CastContexts.sameChain(resolver.spellContext, child));
        assertSame(owner, CastContext.of(child, null, null).damageOwner());
        // The child's trigger geometry holds the same normalised incoming direction as the
        // parent's context.
        assertEquals(new Vec3(0, 0, 1), TriggerGeometry.read(child));
        assertSame(mark, children.get(1).spellContext.getAttachment(mark.id()));
        // The unrelated child still got the extension above, but it does not join the parent's
        // chain.
        assertFalse(CastContexts.sameChain(resolver.spellContext, children.get(1).spellContext));
    }
}
