/*
 * Stand-in for Ars Zero's ArsZeroResolverEvents: records what each phase of a multi-phase cast hit.
 * An anchor resolving on a block in the begin phase lifts that block out of the world as a block
 * group; every resolved effect records its hit in the current phase's results; a resolved begin
 * spell marks the begin phase finished.
 */
package com.github.ars_zero.event;

import com.github.ars_zero.common.glyph.AnchorEffect;
import com.github.ars_zero.common.spell.IMultiPhaseCaster;
import com.github.ars_zero.common.spell.MultiPhaseCastContext;
import com.github.ars_zero.common.spell.SpellEffectType;
import com.github.ars_zero.common.spell.SpellPhase;
import com.github.ars_zero.common.spell.SpellResult;
import com.github.ars_zero.common.spell.WrappedSpellResolver;
import com.github.ars_zero.common.util.BlockImmutabilityUtil;
import com.hollingsworth.arsnouveau.api.event.EffectResolveEvent;
import com.hollingsworth.arsnouveau.api.event.SpellResolveEvent;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

@EventBusSubscriber(modid = "ars_zero")
public final class ArsZeroResolverEvents {
    private ArsZeroResolverEvents() {}

    private static MultiPhaseCastContext cast(SpellContext context) {
        return IMultiPhaseCaster.contextOf(context, context.getUnwrappedCaster());
    }

    @SubscribeEvent
    public static void onEffectResolving(EffectResolveEvent.Pre event) {
        MultiPhaseCastContext cast = cast(event.resolver.spellContext);
        if (cast == null || event.resolveEffect != AnchorEffect.INSTANCE
                || !(event.rayTraceResult instanceof BlockHitResult hit)
                || WrappedSpellResolver.extractPhase(event.resolver, cast) != SpellPhase.BEGIN) return;
        Level world = event.world;
        BlockPos pos = hit.getBlockPos();
        BlockState state = world.getBlockState(pos);
        if (BlockImmutabilityUtil.isBlockImmutable(state)) return;
        Map<BlockPos, BlockState> captured = new LinkedHashMap<>();
        captured.put(pos, state);
        for (BlockPos lifted : captured.keySet()) world.setBlock(lifted, Blocks.AIR.defaultBlockState(), 3);
        if (!captured.isEmpty()) cast.beginResults.add(new SpellResult(hit, SpellEffectType.RESOLVED,
                event.resolver.spellContext.getCaster(), new SpellResult.BlockGroup(world, captured)));
    }

    @SubscribeEvent
    public static void onEffectResolved(EffectResolveEvent.Post event) {
        MultiPhaseCastContext cast = cast(event.resolver.spellContext);
        if (cast == null || event.rayTraceResult == null || event.rayTraceResult.getType() == HitResult.Type.MISS) return;
        if (event.rayTraceResult instanceof BlockHitResult hit
                && BlockImmutabilityUtil.isBlockImmutable(event.world.getBlockState(hit.getBlockPos()))) return;
        SpellPhase phase = WrappedSpellResolver.extractPhase(event.resolver, cast);
        cast.results(phase == null ? SpellPhase.BEGIN : phase).add(SpellResult.fromHitResultWithCaster(
                event.rayTraceResult, SpellEffectType.RESOLVED, event.resolver.spellContext.getCaster()));
    }

    @SubscribeEvent
    public static void onSpellResolved(SpellResolveEvent.Post event) {
        MultiPhaseCastContext cast = cast(event.resolver.spellContext);
        if (cast != null && WrappedSpellResolver.extractPhase(event.resolver, cast) == SpellPhase.BEGIN) cast.beginFinished = true;
    }
}
