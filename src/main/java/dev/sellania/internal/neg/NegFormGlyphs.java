/*
 * Registers up to two propagator glyphs at startup. Nothing happens unless the neg form propagator
 * config flag is on and the not_enough_glyphs mod is loaded. Each form also has its own config
 * flag, and the Carian Phalanx form additionally needs the ars_elemental class file to be present.
 * Both are instances of the private Form class, which takes a registry id, a display name and a
 * third id string, and sends its copy step through IPropagator.
 */
package dev.sellania.internal.neg;

import com.alexthw.sauce.api.IPropagator;
import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import dev.sellania.config.ConfluxStartupConfig;
import dev.sellania.glyph.PropagateMethod;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.neoforged.fml.ModList;

/** Registers optional propagator forms when Not Enough Glyphs is loaded. */
public final class NegFormGlyphs {
    public static void register() {
        if (!ConfluxStartupConfig.negFormPropagators() || !ModList.get().isLoaded("not_enough_glyphs")) return;
        if (ConfluxStartupConfig.nearbyAllies())
            GlyphRegistry.registerSpell(new Form(
                    "glyph_propagate_nearby_allies", "Propagate Nearby Allies", "ars_conflux:glyph_nearby_allies"));
        if (ConfluxStartupConfig.elementalPhalanx() && hasPhalanx())
            GlyphRegistry.registerSpell(new Form(
                    "glyph_propagate_carian_phalanx", "Propagate Carian Phalanx", "ars_elemental:glyph_carian_phalanx"));
    }

    private static boolean hasPhalanx() {
        // Looks the class file up as a resource, so the check does not have to load the class.
        return NegFormGlyphs.class
                        .getClassLoader()
                        .getResource("alexthw/ars_elemental/common/glyphs/MethodCarianPhalanx.class")
                != null;
    }

    private static final class Form extends PropagateMethod implements IPropagator {
        Form(final String registryId, final String name, final String methodId) {
            super(registryId, name, methodId);
        }

        @Override
        public AbstractCastMethod getCastType() {
            return method();
        }

        @Override
        protected void copy(
                final HitResult rayTraceResult,
                final Level world,
                final LivingEntity shooter,
                final SpellStats spellStats,
                final SpellContext spellContext,
                final SpellResolver spellResolver) {
            // IPropagator.super explicitly selects the interface's default copyResolver and passes
            // every argument through unchanged.
            IPropagator.super.copyResolver(rayTraceResult, world, shooter, spellStats, spellContext, spellResolver);
        }
    }

    private NegFormGlyphs() {}
}
