/*
 * Attaches an extension to a captured resolver so that resolvers derived or quoted from it are
 * rebuilt through a constructor, found by reflection, that takes a SpellContext. capture registers
 * a stateless Origin, which reports KEY as its id. derive swaps only resolvers whose exact class
 * is SpellResolver, while quote always builds a fresh one. The constructor lookup is deferred
 * until create first runs.
 */
package dev.sellania.internal.neg;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

import dev.sellania.api.context.ResolverContexts;
import dev.sellania.api.context.ResolverExtension;
import dev.sellania.api.projectile.CarrierRegistry;

import java.lang.reflect.Constructor;

import net.minecraft.resources.ResourceLocation;

/**
 * Replaces plain resolvers derived from a captured resolver with NEG's threadwise resolver.
 */
public final class NegResolverBridge {

    private static final ResourceLocation KEY =
            CarrierRegistry.id("ars_conflux:neg_binder_source");

    private NegResolverBridge() {}

    /**
     * Each call attaches a new Origin; Origin holds no state.
     */
    public static void capture(SpellResolver resolver) {
        ResolverContexts.attach(resolver, new Origin());
    }

    private static SpellResolver create(SpellContext context) {
        try {
            // Any reflective failure, including an exception thrown inside the constructor,
            // becomes an IllegalStateException that keeps the cause.
            return (SpellResolver) Api.CONSTRUCTOR.newInstance(context);
        } catch (ReflectiveOperationException failure) {
            throw new IllegalStateException("Could not derive NEG's focus-thread resolver", failure);
        }
    }

    /**
     * Its static initializer runs on first access of CONSTRUCTOR; if the lookup fails, that access
     * throws ExceptionInInitializerError and later ones NoClassDefFoundError.
     */
    private static final class Api {

        static final Constructor<?> CONSTRUCTOR;

        static {
            try {
                CONSTRUCTOR = Class.forName(
                                "alexthw.not_enough_glyphs.api.ThreadwiseSpellResolver")
                        .getConstructor(SpellContext.class);
            } catch (ReflectiveOperationException failure) {
                throw new ExceptionInInitializerError(failure);
            }
        }
    }

    private record Origin() implements ResolverExtension {
        @Override
        public ResourceLocation id() {
            return KEY;
        }

        @Override
        public SpellResolver derive(SpellResolver source, SpellResolver proposed) {
            // This is an exact class comparison, not instanceof: any subclass passes through
            // unchanged, including a resolver this method already produced.
            return proposed.getClass() == SpellResolver.class
                    ? create(proposed.spellContext)
                    : proposed;
        }

        @Override
        public SpellResolver quote(SpellResolver source, SpellContext context) {
            // source is ignored.
            return create(context);
        }
    }
}
