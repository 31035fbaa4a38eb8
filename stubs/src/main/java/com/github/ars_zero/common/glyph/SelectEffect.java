/* Stand-in for Ars Zero's SelectEffect: selects the hit target (or a block group) as the next phase's target. */
package com.github.ars_zero.common.glyph;

import com.github.ars_zero.common.spell.IMultiPhaseCaster;
import com.github.ars_zero.common.spell.MultiPhaseCastContext;
import com.github.ars_zero.common.spell.SpellEffectType;
import com.github.ars_zero.common.spell.SpellResult;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class SelectEffect extends AbstractEffect {
    public static final SelectEffect INSTANCE = new SelectEffect();

    private SelectEffect() { super(ResourceLocation.fromNamespaceAndPath("ars_zero", "select_effect"), "Select"); }

    @Override
    public void onResolveBlock(BlockHitResult hit, Level level, LivingEntity caster, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        if (level instanceof ServerLevel server) {
            createBlockGroup(server, List.of(hit.getBlockPos()), caster instanceof Player p ? p : null, context, caster);
        }
    }

    /**
     * Records the non-air target blocks, except those the protected player stands in, as one block
     * group result in the cast's begin results.
     */
    public void createBlockGroup(ServerLevel level, List<BlockPos> targets, Player protectedPlayer,
            SpellContext context, LivingEntity caster) {
        MultiPhaseCastContext cast = IMultiPhaseCaster.contextOf(context, caster);
        if (cast == null || targets.isEmpty()) return;
        Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
        for (BlockPos pos : targets) {
            BlockState state = level.getBlockState(pos);
            boolean occupied = protectedPlayer != null && protectedPlayer.blockPosition().equals(pos);
            if (!state.isAir() && !occupied) blocks.put(pos.immutable(), state);
        }
        if (blocks.isEmpty()) return;
        BlockPos first = blocks.keySet().iterator().next();
        cast.beginResults.add(new SpellResult(new BlockHitResult(Vec3.atCenterOf(first), Direction.UP, first, false),
                SpellEffectType.GENERATED, context.getCaster(), new SpellResult.BlockGroup(level, blocks)));
    }

    @Override
    public int getDefaultManaCost() { return 10; }

    @Override
    public Set<AbstractAugment> getCompatibleAugments() { return Set.of(); }
}
