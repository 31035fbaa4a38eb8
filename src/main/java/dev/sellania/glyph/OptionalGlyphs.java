/*
 * Registers a visual resolver that returns null for every part of this namespace, then adds the
 * Nearby Allies method only when startup config enables it, and the extra glyphs only when that
 * addon is loaded.
 */
package dev.sellania.glyph;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;

import dev.sellania.api.glyph.GlyphVisuals;
import dev.sellania.config.ConfluxStartupConfig;
import dev.sellania.internal.neg.NegFormGlyphs;
import dev.sellania.platform.ArsAccess;

/** Optional glyphs gated by startup config or by installed addons. */
public final class OptionalGlyphs {
    private OptionalGlyphs() {}

    public static void register() {
        GlyphVisuals.register("ars_conflux", part -> null);
        if (ConfluxStartupConfig.nearbyAllies()) {
            GlyphRegistry.registerSpell(MethodNearbyAllies.INSTANCE);
        }
        if (ArsAccess.modLoaded("not_enough_glyphs")) NegFormGlyphs.register();
    }
}
