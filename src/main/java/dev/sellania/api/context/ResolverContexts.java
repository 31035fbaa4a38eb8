/*
 * Runs an Ars SpellResolver's effect resolution with Conflux state attached, and carries resolver
 * extensions from one resolver to the next. resolveFrom records the direction and level on the
 * context, binds a CastContext, then resolves inside the trigger-geometry and cast-context scopes.
 * inherit, derived and quote each copy the active cast policy and the extensions onto a successor
 * resolver, and where an extension supplies the successor they link it back through
 * previousResolver.
 */
package dev.sellania.api.context;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

import dev.sellania.api.casting.ActiveCastPolicy;
import dev.sellania.mixin.SpellContextAccess;

import java.util.List;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Resolver-level resolution and carrying of attached resolver extensions. */
public final class ResolverContexts {
    private ResolverContexts() {}

    public static void resolveFrom(SpellResolver resolver, Level world, HitResult hit, Vec3 direction) {
        SpellContext context = resolver.spellContext;
        Vec3 incoming = TriggerGeometry.canonical(direction);
        // The identity check against Vec3.ZERO clears any stale direction instead of writing a
        // zero vector.
        if (incoming == Vec3.ZERO) TriggerGeometry.clear(context);
        else TriggerGeometry.write(context, incoming);
        ((SpellContextAccess) context).sellaNia$level(world);
        // The account is null here, so resolve takes it from the context's existing Origin, if
        // any.
        CastContext frame = CastContext.of(context, hit, null).withIncomingDirection(incoming);
        // Binding comes before resolution, so effects that run inside onResolveEffect can read the
        // Origin.
        CastContexts.bind(context, frame);
        TriggerGeometry.scoped(incoming, () -> CastContexts.run(frame,
                () -> resolver.onResolveEffect(world, hit)));
    }

    private static List<ResolverExtension> extensions(SpellResolver resolver) {
        // Extensions come back in the attachment map's iteration order, which is the order derived
        // applies them.
        return resolver.spellContext.attachments.values().stream()
                .filter(ResolverExtension.class::isInstance)
                .map(ResolverExtension.class::cast)
                .toList();
    }

    /** Attach or replace the extension under its id on this resolver. */
    public static void attach(SpellResolver resolver, ResolverExtension extension) {
        resolver.spellContext.attachments.put(extension.id(), extension);
    }

    /** Carry the active cast policy and any missing extensions from the source to the result. */
    public static <T extends SpellResolver> T inherit(SpellResolver source, T result) {
        ActiveCastPolicy.inherit(source.spellContext, result.spellContext);
        // putIfAbsent keeps extensions already on the result, so its own copies win over the
        // source's.
        for (ResolverExtension extension : extensions(source)) result.spellContext.attachments.putIfAbsent(
                extension.id(), extension);
        return result;
    }

    /** Let ordered extensions transform a derived successor, then carry all attachments over. */
    public static SpellResolver derived(SpellResolver source, SpellResolver proposed) {
        SpellResolver result = inherit(source, proposed);
        // Each extension of the source may replace the current result, and the result is
        // re-inherited after every step.
        for (ResolverExtension extension : extensions(source))
            result = inherit(source, extension.derive(source, result));
        // previousResolver is set only when some extension supplied a different resolver.
        if (result != proposed) result.previousResolver = source;
        return result;
    }

    /**
     * At most one extension may supply the quoted resolver; more than one is a conflict.
     * Without a supplier the source's own factory is used.
     */
    public static SpellResolver quote(SpellResolver source, SpellContext context) {
        SpellResolver result = null;
        for (ResolverExtension extension : extensions(source)) {
            SpellResolver candidate = extension.quote(source, context);
            if (candidate == null) continue;
            // A second non-null candidate throws, so which extension owns the quote never depends
            // on iteration order.
            if (result != null)
                throw new IllegalStateException("Multiple source extensions own the native quote factory");
            result = candidate;
        }
        if (result != null) result.previousResolver = source;
        // Without a candidate the source's own factory builds the resolver, and in both cases the
        // result gets the source's policy and extensions.
        return inherit(source, result == null ? source.getNewResolver(context) : result);
    }
}
