/*
 * Rewrites the operand pair of a Controle filter result so that each random-filter operand becomes
 * a Snapshot whose chance is fixed when the snapshot is taken. snapshot works out each operand's
 * index in the resolver's spell. operand builds the stats that part would see from its augments
 * and the caster's items, then asks the filter class reflectively for its chance. Other operands
 * pass through unchanged.
 */
package dev.sellania.internal.controle;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.IFilter;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import it.unimi.dsi.fastutil.Pair;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

/** Replaces Controle random filter operands with fixed-chance snapshots. */
public final class RandomOperands {
  private RandomOperands() {}

  public record Snapshot(double chance) implements IFilter {
    /**
     * Rolls again on each call and passes when a uniform draw in [0,1) is at most chance. A chance
     * of 0.5 passes about half the time, and 1 or more always passes.
     */
    private boolean roll() { return ThreadLocalRandom.current().nextDouble() <= chance; }

    @Override public boolean shouldResolveOnBlock(net.minecraft.world.phys.BlockHitResult hit, Level level) {
      return roll();
    }

    @Override public boolean shouldResolveOnEntity(net.minecraft.world.phys.EntityHitResult hit, Level level) {
      return roll();
    }
  }

  public static Pair<Integer, Pair<IFilter, IFilter>> snapshot(
      SpellResolver resolver, Pair<Integer, Pair<IFilter, IFilter>> result) {
    if (result == null) return null;
    // The first operand sits at the current index and the second follows the augments returned for
    // it. For example, a first operand at index 3 with two augments puts the second at 3+2+1=6.
    int firstIndex = resolver.spellContext.getCurrentIndex();
    int secondIndex = firstIndex + resolver.spell.getAugments(firstIndex,
        resolver.spellContext.getUnwrappedCaster()).size() + 1;
    return Pair.of(result.first(), Pair.of(
        operand(resolver, firstIndex, result.second().first()),
        operand(resolver, secondIndex, result.second().second())));
  }

  private static IFilter operand(SpellResolver resolver, int index, IFilter original) {
    AbstractSpellPart part = resolver.spell.get(index);
    // Parts are matched by exact class name, so only the random filter is replaced and any other
    // part keeps its original filter.
    if (!part.getClass().getName().equals("dev.qther.ars_controle.spell.filter.FilterRandom"))
      return original;
    var caster = resolver.spellContext.getUnwrappedCaster();
    var childContext = resolver.spellContext.makeChildContext();
    var childResolver = resolver.getNewResolver(childContext);
    // Stats come from the augments at this index plus the caster's items, built against a child
    // context and resolver, so the amplification multiplier reflects this operand alone.
    var childStats = new SpellStats.Builder()
        .setAugments(resolver.spell.getAugments(index, caster))
        .addItemsFromEntity(caster)
        .build(part, childResolver.hitResult, caster.level(), caster, childContext);
    try {
      // invoke(null) requires calculateChance(double) to be static. The boxed result is cast to
      // Double and unboxed into the snapshot.
      return new Snapshot((Double) part.getClass().getMethod("calculateChance", double.class)
          .invoke(null, childStats.getAmpMultiplier()));
    } catch (ReflectiveOperationException e) {
      // A missing method or an access failure surfaces as an IllegalStateException.
      throw new IllegalStateException("Controle random-filter API changed", e);
    }
  }
}
