/*
 * Maps glyph ids to school weight vectors. Built-in defaults live in a concurrent map filled by
 * declare, while lookups first consult the data-driven glyph table from SchoolData, then the
 * defaults, then fall back to EMPTY. declaredGlyphs merges both key sets, so callers see every
 * glyph that either source knows about.
 */
package dev.sellania.api.school;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import dev.sellania.internal.school.SchoolData;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/** Built-in glyph school vectors. Data-driven entries take precedence over these defaults. */
public final class GlyphSchools {
    private static final Map<ResourceLocation, SchoolWeights> DEFAULTS = new ConcurrentHashMap<>();

    /**
     * Register idempotently: declaring the same glyph again with equal weights is allowed, but
     * conflicting values are rejected.
     */
    public static void declare(ResourceLocation glyph, SchoolWeights weights) {
        Objects.requireNonNull(glyph);
        Objects.requireNonNull(weights);
        // putIfAbsent makes the check-and-insert atomic, so two threads declaring the same glyph
        // cannot both win; the loser only throws if its weights differ.
        SchoolWeights old = DEFAULTS.putIfAbsent(glyph, weights);
        if (old != null && !old.equals(weights)) {
            throw new IllegalArgumentException("Glyph schools already declared: " + glyph);
        }
    }

    public static SchoolWeights get(ResourceLocation glyph) {
        if (glyph == null) {
            return SchoolWeights.EMPTY;
        }
        // The default is looked up eagerly even when a data-driven entry exists, but a data-driven
        // entry always wins for the same id.
        return SchoolData.current().glyphs().getOrDefault(glyph, DEFAULTS.getOrDefault(glyph, SchoolWeights.EMPTY));
    }

    public static SchoolWeights get(AbstractSpellPart glyph) {
        return glyph == null ? SchoolWeights.EMPTY : get(glyph.getRegistryName());
    }

    /** Sorted, unmodifiable view of declared glyphs, including data-driven overrides. */
    public static Set<ResourceLocation> declaredGlyphs() {
        // The TreeSet sorts ids by ResourceLocation ordering and collapses glyphs present in both
        // sources into one entry.
        TreeSet<ResourceLocation> ids = new TreeSet<>(DEFAULTS.keySet());
        ids.addAll(SchoolData.current().glyphs().keySet());
        return Collections.unmodifiableSet(ids);
    }

    private GlyphSchools() {
    }
}
