/*
 * Stand-in for hex-ars-link's GlyphCallbackCastEnv: the Hex environment of a hex that an Ars glyph
 * calls back into. Its media was paid as the glyph's mana, and it counts how deeply such callbacks
 * nest.
 */
package io.yukkuric.hex_ars_link.env.hex;

import at.petrak.hexcasting.api.casting.eval.CastingEnvironment;

import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

import io.yukkuric.hex_ars_link.env.ars.PatternResolver;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class GlyphCallbackCastEnv extends CastingEnvironment {
    public static final Companion Companion = new Companion();

    private final LivingEntity caster;
    private final int recursionDepth;

    /** An environment for a callback made by a glyph that {@code parent} resolves. */
    public GlyphCallbackCastEnv(ServerLevel world, LivingEntity caster, SpellResolver parent) {
        super(world);
        this.caster = caster;
        this.recursionDepth = Companion.getNewDepthFrom(parent);
    }

    public int getRecursionDepth() {
        return recursionDepth;
    }

    @Override
    public LivingEntity getCastingEntity() {
        return caster;
    }

    @Override
    public long extractMedia(long cost, boolean simulate) {
        return 0;
    }

    public static final class Companion {
        private Companion() {}

        /** One deeper than the callback the resolver's pattern runs in, or 1 at the top. */
        public int getNewDepthFrom(SpellResolver resolver) {
            return resolver instanceof PatternResolver pattern
                    && pattern.getEnv() instanceof GlyphCallbackCastEnv callback
                    ? callback.getRecursionDepth() + 1 : 1;
        }
    }
}
