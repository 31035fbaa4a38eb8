/*
 * Holds at most one icon provider per namespace. applies tells whether a glyph takes custom
 * display, and icon asks the provider for that glyph's namespace for its art.
 */
package dev.sellania.api.glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/** Optional per-namespace glyph icon providers. */
public final class GlyphVisuals {
    private static final Map<String, Function<AbstractSpellPart, GlyphIcon>> PROVIDERS = new ConcurrentHashMap<>();

    private GlyphVisuals() {}

    public static void register(String namespace, Function<AbstractSpellPart, GlyphIcon> provider) {
        if (namespace == null || namespace.isBlank()) throw new IllegalArgumentException("Empty icon namespace");
        if (PROVIDERS.putIfAbsent(namespace, Objects.requireNonNull(provider)) != null)
            throw new IllegalStateException("Duplicate icon provider " + namespace);
    }

    public static boolean applies(AbstractSpellPart part) {
        var namespace = part.getRegistryName().getNamespace();
        // Also true for projectile forms and for namespaces registered only with
        // GlyphPresentation, so icon can still return null for a glyph that applies.
        return GlyphCategories.projectile(part) || PROVIDERS.containsKey(namespace)
            || GlyphPresentation.isProvider(namespace);
    }

    public static GlyphIcon icon(AbstractSpellPart part) {
        var provider = PROVIDERS.get(part.getRegistryName().getNamespace());
        // Without a provider the result is null; a provider may also return null itself.
        return provider == null ? null : provider.apply(part);
    }
}
