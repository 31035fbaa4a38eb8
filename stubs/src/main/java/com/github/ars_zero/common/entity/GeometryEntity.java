/*
 * Stand-in for Ars Zero's GeometryEntity: works through a queue of block positions (a shape), one
 * per tick, resolving the rest of the spell on each and charging the caster's mana per block.
 */
package com.github.ars_zero.common.entity;

import com.github.ars_zero.common.glyph.geometrize.EffectGeometrize;
import com.hollingsworth.arsnouveau.api.mana.IManaCap;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class GeometryEntity extends Entity {
    private final Deque<BlockPos> pending = new ArrayDeque<>();
    private UUID casterId;
    private SpellResolver resolver;
    private double blockCost;

    public GeometryEntity(EntityType<? extends GeometryEntity> type, Level level) { super(type, level); }

    public void setup(Player caster, SpellResolver resolver, Collection<BlockPos> shape) {
        this.casterId = caster == null ? null : caster.getUUID();
        this.resolver = resolver;
        this.blockCost = calculateForwardedSpellManaCost(resolver.spellContext);
        pending.addAll(shape);
    }

    /** The remaining spell's cost, scaled by the geometrize glyph's multiplier. */
    public double calculateForwardedSpellManaCost(SpellContext downstream) {
        return downstream.getRemainingSpell().getCost() * EffectGeometrize.INSTANCE.getGenericResolverManaCostMultiplier();
    }

    /** Pays one block's cost from the player's mana; false when it cannot be paid. */
    public boolean consumeManaForBlock(Player player) {
        int cost = (int) Math.ceil(blockCost);
        IManaCap mana = CapabilityRegistry.getMana(player);
        if (mana == null || mana.getCurrentMana() < cost) return false;
        mana.setMana(mana.getCurrentMana() - cost);
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide || resolver == null) return;
        BlockPos next = pending.poll();
        Player caster = casterId == null ? null : level().getPlayerByUUID(casterId);
        if (next == null || caster != null && !consumeManaForBlock(caster)) {
            discard();
            return;
        }
        resolver.getNewResolver(resolver.spellContext.clone())
                .onResolveEffect(level(), new BlockHitResult(Vec3.atCenterOf(next), Direction.UP, next, false));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}
}
