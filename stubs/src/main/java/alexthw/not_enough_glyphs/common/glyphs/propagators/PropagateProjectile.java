/* Stand-in for Not Enough Glyphs' PropagateProjectile: a propagator that recasts the rest of the spell as ars_nouveau:glyph_projectile. */
package alexthw.not_enough_glyphs.common.glyphs.propagators;

import alexthw.not_enough_glyphs.api.AbstractPropagator;

import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class PropagateProjectile extends AbstractPropagator {
    public static final PropagateProjectile INSTANCE = new PropagateProjectile();

    private PropagateProjectile() {
        super("arsomega:glyph_propagate_projectile", "Propagate Projectile", "ars_nouveau:glyph_projectile");
    }

    @Override
    public void propagate(Level world, HitResult result, LivingEntity shooter, SpellStats stats, SpellResolver resolver) {
        recast(world, result, shooter, stats, resolver);
    }
}
