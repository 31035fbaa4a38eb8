/*
 * Stand-in for the shared base of the NEG and Ars Elemental propagator glyphs: on resolve it hands
 * the rest of the spell (IPropagator.copyResolver) to propagate, which recasts it through the
 * carrier cast method registered under the given id.
 */
package alexthw.not_enough_glyphs.api;

import com.alexthw.sauce.api.IPropagator;
import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAccelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentSplit;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public abstract class AbstractPropagator extends AbstractEffect implements IPropagator {
    private final ResourceLocation carrier;

    protected AbstractPropagator(String id, String name, String carrier) {
        super(ResourceLocation.tryParse(id), name);
        this.carrier = ResourceLocation.tryParse(carrier);
    }

    @Override
    public AbstractCastMethod getCastType() {
        return GlyphRegistry.getSpellPart(carrier) instanceof AbstractCastMethod method ? method : null;
    }

    @Override
    public void onResolve(HitResult hit, Level world, LivingEntity shooter, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        if (!world.isClientSide()) copyResolver(hit, world, shooter, stats, context, resolver);
    }

    /** Casts the resolver's spell with the carrier form from the shooter; nothing when it is absent. */
    protected void recast(Level world, LivingEntity shooter, SpellStats stats, SpellResolver resolver) {
        AbstractCastMethod method = getCastType();
        if (method == null) return;
        resolver.castType = method;
        method.onCast(ItemStack.EMPTY, shooter, world, stats, resolver.spellContext, resolver);
    }

    @Override
    public int getDefaultManaCost() {
        return 200;
    }

    @Override
    protected Set<AbstractAugment> getCompatibleAugments() {
        return augmentSetOf(AugmentSplit.INSTANCE, AugmentAccelerate.INSTANCE);
    }
}
