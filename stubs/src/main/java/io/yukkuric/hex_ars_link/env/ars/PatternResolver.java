/*
 * Stand-in for hex-ars-link's PatternResolver: the Ars resolver of a spell cast from a Hex pattern.
 * Its requirement is the spell's cost less what the pattern already paid at launch, scaled by the
 * link's mana rate; it also draws extra media from the Hex environment.
 */
package io.yukkuric.hex_ars_link.env.ars;

import at.petrak.hexcasting.api.casting.eval.CastingEnvironment;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

import io.yukkuric.hex_ars_link.config.LinkConfig;

import net.minecraft.world.entity.LivingEntity;

public class PatternResolver extends SpellResolver {
    private final CastingEnvironment env;
    private final int omission;

    public PatternResolver(SpellContext context, CastingEnvironment env, int omission) {
        super(context);
        this.env = env;
        this.omission = omission;
    }

    public CastingEnvironment getEnv() {
        return env;
    }

    /** The Ars cost less the part omitted at launch. */
    public int getResolveCostBase() {
        return super.getResolveCost() - omission;
    }

    @Override
    public int getResolveCost() {
        return (int) (getResolveCostBase() * LinkConfig.costRatePatternMana());
    }

    /** Media drawn from the environment on top of the mana. */
    public int getMediaCost() {
        return (int) (getResolveCostBase() * LinkConfig.ratioExtraMediaCasting());
    }

    @Override
    public boolean canCast(LivingEntity entity) {
        return super.canCast(entity) && env.extractMedia(getMediaCost(), true) <= 0;
    }

    @Override
    public void expendMana() {
        super.expendMana();
        env.extractMedia(getMediaCost(), false);
    }
}
