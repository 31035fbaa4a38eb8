/* Stand-in for Ars Elemental's PropagatorArc: a propagator that recasts the rest of the spell as ars_elemental:glyph_arc_projectile. */
package alexthw.ars_elemental.common.glyphs;

import alexthw.not_enough_glyphs.api.AbstractPropagator;

import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class PropagatorArc extends AbstractPropagator {
    public static final PropagatorArc INSTANCE = new PropagatorArc();

    private PropagatorArc() {
        super("ars_elemental:glyph_propagator_arc", "Propagator Arc", "ars_elemental:glyph_arc_projectile");
    }

    @Override
    public void propagate(Level world, HitResult result, LivingEntity shooter, SpellStats stats, SpellResolver resolver) {
        recast(world, result, shooter, stats, resolver);
    }
}
