/* Stand-in for Not Enough Glyphs' PropagateArc: a propagator that recasts the rest of the spell as ars_elemental:glyph_arc_projectile; it takes Ars Elemental's id, so it is registered only without that mod. */
package alexthw.not_enough_glyphs.common.glyphs.propagators;

import alexthw.not_enough_glyphs.api.AbstractPropagator;

import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class PropagateArc extends AbstractPropagator {
    public static final PropagateArc INSTANCE = new PropagateArc();

    private PropagateArc() {
        super("ars_elemental:glyph_propagator_arc", "Propagate Arc", "ars_elemental:glyph_arc_projectile");
    }

    @Override
    public void propagate(Level world, HitResult result, LivingEntity shooter, SpellStats stats, SpellResolver resolver) {
        recast(world, result, shooter, stats, resolver);
    }
}
