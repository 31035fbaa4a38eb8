/*
 * Stand-in for Ars Controle's FilterBinary: a filter glyph that combines the two filters following
 * it in the spell (each with its augments). getFilters reads them from the resolver's spell at its
 * current index and reports how many parts they take, which the filter then skips. Resolving it
 * on a failing target cancels the rest of the spell.
 */
package dev.qther.ars_controle.spell.filter;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.IFilter;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import it.unimi.dsi.fastutil.Pair;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public abstract class FilterBinary extends AbstractEffect implements IFilter {
    /** The resolver whose spell holds the operands. */
    public SpellResolver res;

    protected FilterBinary(ResourceLocation id, String name) {
        super(id, name);
    }

    protected abstract boolean combine(boolean first, boolean second);

    /** Parts taken by both operands, and the operands; null when either part is not a filter. */
    public Pair<Integer, Pair<IFilter, IFilter>> getFilters() {
        var caster = res.spellContext.getUnwrappedCaster();
        int first = res.spellContext.getCurrentIndex();
        int second = first + res.spell.getAugments(first, caster).size() + 1;
        if (second >= res.spell.size()
                || !(res.spell.get(first) instanceof IFilter a)
                || !(res.spell.get(second) instanceof IFilter b)) return null;
        int taken = second - first + 1 + res.spell.getAugments(second, caster).size();
        return Pair.of(taken, Pair.of(a, b));
    }

    /** Skips the operands in the resolver's context and combines their answers. */
    private boolean test(Predicate<IFilter> check) {
        var filters = getFilters();
        if (filters == null) return false;
        for (int i = 0; i < filters.first(); i++) res.spellContext.nextPart();
        return combine(check.test(filters.second().first()), check.test(filters.second().second()));
    }

    @Override
    public boolean shouldResolveOnBlock(BlockHitResult target, Level level) {
        return test(f -> f.shouldResolveOnBlock(target, level));
    }

    @Override
    public boolean shouldResolveOnEntity(EntityHitResult target, Level level) {
        return test(f -> f.shouldResolveOnEntity(target, level));
    }

    @Override
    public void onResolveBlock(BlockHitResult hit, Level world, LivingEntity shooter, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        res = resolver;
        if (!shouldResolveOnBlock(hit, world)) context.setCanceled(true);
    }

    @Override
    public void onResolveEntity(EntityHitResult hit, Level world, LivingEntity shooter, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        res = resolver;
        if (!shouldResolveOnEntity(hit, world)) context.setCanceled(true);
    }

    @Override
    public int getDefaultManaCost() {
        return 0;
    }

    @Override
    protected Set<AbstractAugment> getCompatibleAugments() {
        return Set.of();
    }
}
