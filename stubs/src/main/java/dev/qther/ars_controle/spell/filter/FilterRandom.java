/* Stand-in for Ars Controle's FilterRandom: a filter that passes with a chance raised by Amplify and lowered by Dampen. */
package dev.qther.ars_controle.spell.filter;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.IFilter;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;

import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class FilterRandom extends AbstractEffect implements IFilter {
    public static final FilterRandom INSTANCE = new FilterRandom();

    private FilterRandom() {
        super(ResourceLocation.tryParse("ars_controle:glyph_filter_random"), "Random Filter");
    }

    /** 50% at no amplification, 10% more per level, within [0, 1]. */
    public static double calculateChance(double amplification) {
        return Math.max(0.0, Math.min(1.0, 0.5 + 0.1 * amplification));
    }

    private static boolean roll(double chance) {
        return ThreadLocalRandom.current().nextDouble() < chance;
    }

    @Override
    public void onResolve(HitResult hit, Level world, LivingEntity shooter, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        if (!roll(calculateChance(stats.getAmpMultiplier()))) context.setCanceled(true);
    }

    @Override
    public boolean shouldResolveOnBlock(BlockHitResult target, Level level) {
        return roll(calculateChance(0));
    }

    @Override
    public boolean shouldResolveOnEntity(EntityHitResult target, Level level) {
        return roll(calculateChance(0));
    }

    @Override
    public int getDefaultManaCost() {
        return 0;
    }

    @Override
    protected Set<AbstractAugment> getCompatibleAugments() {
        return augmentSetOf(AugmentAmplify.INSTANCE, AugmentDampen.INSTANCE);
    }
}
