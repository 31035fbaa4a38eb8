/*
 * Stand-in for Ars Zero's MultiphaseSpellTurretTile: a turret holding three phase spells that,
 * when shot, pays their Source cost from its store and resolves each non-empty phase in order on
 * the block in front of it.
 */
package com.github.ars_zero.common.block;

import com.github.ars_zero.common.spell.IMultiPhaseCaster;
import com.github.ars_zero.common.spell.MultiPhaseCastContext;
import com.github.ars_zero.common.spell.SpellPhase;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.TileCaster;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;

public class MultiphaseSpellTurretTile extends BlockEntity implements IMultiPhaseCaster {
    private final Spell[] phases = {new Spell(), new Spell(), new Spell()};
    private final MultiPhaseCastContext context = new MultiPhaseCastContext(new UUID(0L, 0L), MultiPhaseCastContext.CastSource.TURRET);
    private Direction facing = Direction.NORTH;
    private int source;

    public MultiphaseSpellTurretTile(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public void setSpell(SpellPhase phase, Spell spell) { phases[phase.ordinal()] = spell; }

    public void setFacing(Direction facing) { this.facing = facing; }

    public void addSource(int amount) { source += Math.max(0, amount); }

    public int getSource() { return source; }

    @Override
    public MultiPhaseCastContext getCastContext() { return context; }

    /** Source cost of one shot: the three phase spells' costs together. */
    public int getManaCost() {
        int cost = 0;
        for (Spell spell : phases) cost += spell.getCost();
        return cost;
    }

    /** The caster of turret spells, as Ars Nouveau's ANFakePlayer: a fake player left at the world origin. */
    private static FakePlayer fakePlayer(ServerLevel level) {
        return new FakePlayer(level, new GameProfile(UUID.fromString("7400926d-1007-4e53-880f-b43e67f2bf29"), "ars_nouveau"));
    }

    public void shootSpell() {
        if (level == null || level.isClientSide) return;
        int cost = getManaCost();
        if (cost > source) return;
        source -= cost;
        BlockPos target = worldPosition.relative(facing);
        for (SpellPhase phase : SpellPhase.values()) {
            Spell spell = phases[phase.ordinal()];
            if (spell.isEmpty()) continue;
            updateContextPhase(phase);
            SpellContext spellContext = new SpellContext(level, spell, fakePlayer((ServerLevel) level), new TileCaster(this), ItemStack.EMPTY);
            SpellResolver resolver = wrapResolverForPhase(new SpellResolver(spellContext), phase);
            resolver.onResolveEffect(level, new BlockHitResult(Vec3.atCenterOf(target), facing.getOpposite(), target, false));
        }
    }
}
