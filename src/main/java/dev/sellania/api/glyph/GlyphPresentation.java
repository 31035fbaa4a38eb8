/*
 * Builds display comparators that cluster glyphs by the namespace that registered them. Glyphs
 * sort by provider namespace, or the empty string when unregistered, then by that provider's
 * secondary key, then by the caller's base order. afterPeers puts a category key ahead of this
 * grouping, and withinCategories hands the same source order to DisplayOrder for a whole recipe.
 */
package dev.sellania.api.glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import dev.sellania.internal.presentation.DisplayOrder;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.ToIntFunction;

/** Groups and orders the glyphs of registered namespaces for display. */
public final class GlyphPresentation {
    private static final Map<String, Function<AbstractSpellPart, String>> PROVIDERS = new ConcurrentHashMap<>();

    private GlyphPresentation() {}

    /** Registers a namespace whose glyphs are grouped and then ordered by the secondary key. */
    public static void register(String namespace, Function<AbstractSpellPart, String> secondary) {
        Objects.requireNonNull(namespace); Objects.requireNonNull(secondary);
        if (namespace.isBlank()) throw new IllegalArgumentException("Empty glyph namespace");
        if (PROVIDERS.putIfAbsent(namespace, secondary) != null)
            throw new IllegalStateException("Glyph presentation already registered: " + namespace);
    }

    public static void register(String namespace) { register(namespace, part -> ""); }

    public static boolean isProvider(String namespace) { return PROVIDERS.containsKey(namespace); }

    private static String provider(AbstractSpellPart part) {
        var namespace = part.getRegistryName().getNamespace();
        // All unregistered namespaces map to the empty string, so they sort before every provider
        // and keep base order among themselves.
        return PROVIDERS.containsKey(namespace) ? namespace : "";
    }

    private static String secondary(AbstractSpellPart part) {
        var source = PROVIDERS.get(part.getRegistryName().getNamespace());
        // A provider that returns null is treated as an empty key, so the comparator never
        // compares null.
        return source == null ? "" : Objects.requireNonNullElse(source.apply(part), "");
    }

    private static <T> Comparator<T> sourceOrder(Comparator<T> base, Function<T, AbstractSpellPart> glyph) {
        return Comparator.comparing((T value) -> provider(glyph.apply(value)))
            .thenComparing(value -> secondary(glyph.apply(value)))
            .thenComparing(base);
    }

    /** Orders by category, then keeps a provider's glyphs together; falls back to the base order when no provider is registered. */
    public static <T> Comparator<T> afterPeers(Comparator<T> base, Function<T, AbstractSpellPart> glyph, ToIntFunction<AbstractSpellPart> category) {
        // Example: two glyphs of one category, one from an unregistered namespace and one from a
        // registered one, compare as "" against the provider name, so the unregistered glyph comes
        // first.
        Comparator<T> grouped = Comparator.comparingInt((T value) -> category.applyAsInt(glyph.apply(value))).thenComparing(sourceOrder(base, glyph));
        // PROVIDERS is read on every comparison, not once, so a comparator built before any
        // registration starts grouping as soon as one exists.
        return (first, second) -> (PROVIDERS.isEmpty() ? base : grouped).compare(first, second);
    }

    public static <K> Comparator<AbstractSpellPart> withinCategories(List<AbstractSpellPart> recipe, Comparator<AbstractSpellPart> base,
        Function<AbstractSpellPart, K> category, ToIntFunction<AbstractSpellPart> rank, ToIntFunction<K> categoryRank) {
        return DisplayOrder.categories(recipe, sourceOrder(base, Function.identity()), category, rank, categoryRank);
    }
}
