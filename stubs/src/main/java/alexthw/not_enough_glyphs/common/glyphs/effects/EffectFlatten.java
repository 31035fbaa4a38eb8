/*
 * Stand-in for NEG's EffectFlatten: breaks blocks across a square of the hit surface (AOE widens
 * it, Pierce deepens it). Each position goes through doFlat, which breaks the block the hit names.
 */
package alexthw.not_enough_glyphs.common.glyphs.effects;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentPierce;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class EffectFlatten extends AbstractEffect {
    public static final EffectFlatten INSTANCE = new EffectFlatten();

    private EffectFlatten() {
        super(ResourceLocation.tryParse("not_enough_glyphs:glyph_flatten"), "Flatten");
    }

    @Override
    public void onResolveBlock(BlockHitResult hit, Level world, LivingEntity shooter, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        int radius = stats.getBuffCount(AugmentAOE.INSTANCE);
        int depth = stats.getBuffCount(AugmentPierce.INSTANCE);
        BlockPos center = hit.getBlockPos();
        for (int dy = 0; dy <= depth; dy++)
            for (int dx = -radius; dx <= radius; dx++)
                for (int dz = -radius; dz <= radius; dz++)
                    doFlat(center.offset(dx, -dy, dz), hit, world, stats, shooter);
    }

    public void doFlat(BlockPos pos, BlockHitResult hit, Level world, SpellStats stats, LivingEntity caster) {
        if (!world.getBlockState(hit.getBlockPos()).isAir()) world.destroyBlock(hit.getBlockPos(), false);
    }

    @Override
    public int getDefaultManaCost() {
        return 30;
    }

    @Override
    protected Set<AbstractAugment> getCompatibleAugments() {
        return Set.of();
    }
}
