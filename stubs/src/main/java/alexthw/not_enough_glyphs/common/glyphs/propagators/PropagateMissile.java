/* Stand-in for Not Enough Glyphs' PropagateMissile: a propagator that recasts the rest of the spell as arsomega:glyph_missile. */
package alexthw.not_enough_glyphs.common.glyphs.propagators;

import alexthw.not_enough_glyphs.api.AbstractPropagator;

import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class PropagateMissile extends AbstractPropagator {
    public static final PropagateMissile INSTANCE = new PropagateMissile();

    private PropagateMissile() {
        super("arsomega:glyph_propagate_missile", "Propagate Missile", "arsomega:glyph_missile");
    }

    @Override
    public void propagate(Level world, HitResult result, LivingEntity shooter, SpellStats stats, SpellResolver resolver) {
        recast(world, result, shooter, stats, resolver);
    }
}
