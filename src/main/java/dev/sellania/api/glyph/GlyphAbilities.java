/*
 * Maps each glyph id to its ability tags from two sources: defaults declared in code, and the
 * current AbilityData map. A glyph's AbilityData entry replaces its default outright rather than
 * merging with it.
 */
package dev.sellania.api.glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import dev.sellania.internal.ability.AbilityData;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/** Ability tags per glyph; current ability data overrides the declared defaults. */
public final class GlyphAbilities {
    private static final Map<ResourceLocation, Set<ResourceLocation>> DEFAULTS = new ConcurrentHashMap<>();

    private GlyphAbilities() {}

    public static void declare(ResourceLocation glyph, Set<ResourceLocation> tags) {
        // The tag set is copied immutably; declaring the same glyph twice with equal tags is
        // allowed, while different tags throw.
        Objects.requireNonNull(glyph); var copy = Set.copyOf(tags); var old = DEFAULTS.putIfAbsent(glyph, copy);
        if (old != null && !old.equals(copy)) throw new IllegalArgumentException("Conflicting glyph abilities: " + glyph);
    }

    public static Set<ResourceLocation> get(ResourceLocation glyph) {
        if (glyph == null) return Set.of();
        return AbilityData.current().getOrDefault(glyph, DEFAULTS.getOrDefault(glyph, Set.of()));
    }

    public static Set<ResourceLocation> get(AbstractSpellPart glyph) { return get(glyph == null ? null : glyph.getRegistryName()); }

    public static boolean has(AbstractSpellPart glyph, ResourceLocation tag) { return get(glyph).contains(tag); }

    public static Map<ResourceLocation, Set<ResourceLocation>> declarations() {
        // Starts from the defaults and puts the current data over them, sorted by glyph id; the
        // unmodifiable map is built fresh on each call.
        var all = new TreeMap<ResourceLocation, Set<ResourceLocation>>(DEFAULTS); all.putAll(AbilityData.current());
        return Collections.unmodifiableMap(all);
    }
}
