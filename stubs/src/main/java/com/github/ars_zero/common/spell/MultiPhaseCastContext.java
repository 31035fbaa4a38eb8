/* Stand-in for Ars Zero's MultiPhaseCastContext: the state of one multi-phase cast, including each phase's results. */
package com.github.ars_zero.common.spell;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.IWrappedCaster;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;

public class MultiPhaseCastContext {
    public enum CastSource { ITEM, CURIO, TURRET }

    public final UUID castId = UUID.randomUUID();
    public final UUID playerId;
    public final CastSource source;
    public final List<SpellResult> beginResults = new ArrayList<>();
    public final List<SpellResult> tickResults = new ArrayList<>();
    public final List<SpellResult> endResults = new ArrayList<>();
    public SpellPhase currentPhase = SpellPhase.BEGIN;
    public boolean isCasting, beginFinished, outOfMana, hasFiredFirstTick;
    public int tickCount;
    public long lastExecuteGameTick = -1;
    public ItemStack castingStack = ItemStack.EMPTY;
    public Entity arcaneCircleEntity;

    public MultiPhaseCastContext(UUID playerId, CastSource source) {
        this.playerId = playerId;
        this.source = source;
    }

    /** Makes the given entities the targets the next phase reads (the begin results). */
    public void setTemporalTargets(List<? extends Entity> entities, IWrappedCaster caster) {
        beginResults.clear();
        for (Entity entity : entities) {
            beginResults.add(new SpellResult(new EntityHitResult(entity), SpellEffectType.GENERATED, caster, null));
        }
    }

    /** The result list of the given phase. */
    public List<SpellResult> results(SpellPhase phase) {
        return switch (phase) {
            case BEGIN -> beginResults;
            case TICK -> tickResults;
            case END -> endResults;
        };
    }
}
