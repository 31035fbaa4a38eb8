/* Stand-in for Ars Zero's SpellResult: one target a phase hit (entity or block), optionally with a captured block group. */
package com.github.ars_zero.common.spell;

import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.IWrappedCaster;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class SpellResult {
    /** Blocks lifted out of a level as one group; {@link #place()} puts them back. */
    public record BlockGroup(Level level, Map<BlockPos, BlockState> blocks) {
        public void place() { blocks.forEach((pos, state) -> level.setBlock(pos, state, 3)); }
    }

    public final HitResult hitResult;
    public final Entity targetEntity;
    public final BlockPos targetPosition;
    public final SpellEffectType effectType;
    public final IWrappedCaster caster;
    public final BlockGroup blockGroup;

    public SpellResult(HitResult hitResult, SpellEffectType effectType, IWrappedCaster caster, BlockGroup blockGroup) {
        this.hitResult = hitResult;
        this.effectType = effectType;
        this.caster = caster;
        this.blockGroup = blockGroup;
        this.targetEntity = hitResult instanceof EntityHitResult entity ? entity.getEntity() : null;
        this.targetPosition = hitResult instanceof BlockHitResult block ? block.getBlockPos()
                : targetEntity != null ? targetEntity.blockPosition() : null;
    }

    /** @return null for a null hit. */
    public static SpellResult fromHitResultWithCaster(HitResult hit, SpellEffectType type, IWrappedCaster caster) {
        return hit == null ? null : new SpellResult(hit, type, caster, null);
    }
}
