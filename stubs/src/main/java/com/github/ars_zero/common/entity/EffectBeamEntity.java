/*
 * Stand-in for Ars Zero's EffectBeamEntity: a beam held by its caster that, each tick, forwards the
 * rest of the spell to the point it reaches and bills the caster's mana for it, accumulating
 * fractional costs until a whole point can be paid.
 */
package com.github.ars_zero.common.entity;

import com.github.ars_zero.common.glyph.EffectBeam;
import com.hollingsworth.arsnouveau.api.mana.IManaCap;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class EffectBeamEntity extends Entity {
    public static final double LENGTH = 16;
    private UUID casterId;
    private SpellResolver resolver;
    private double accumulated;

    public EffectBeamEntity(EntityType<? extends EffectBeamEntity> type, Level level) { super(type, level); }

    public void setup(Player caster, SpellResolver resolver) {
        this.casterId = caster == null ? null : caster.getUUID();
        this.resolver = resolver;
    }

    public Player getCasterPlayer() { return casterId == null ? null : level().getPlayerByUUID(casterId); }

    /** The remaining spell's cost, scaled by the beam glyph's resolver multiplier. */
    public double calculateForwardedSpellManaCost(SpellContext downstream) {
        return downstream.getRemainingSpell().getCost() * EffectBeam.INSTANCE.getResolverManaCostMultiplier();
    }

    /** Adds the price to the running total and pays its whole part; false when the caster cannot pay. */
    public boolean consumeManaAndAccumulate(ServerLevel level, double price) {
        Player caster = getCasterPlayer();
        if (caster == null) return true;
        accumulated += Math.max(0, price);
        int whole = (int) Math.floor(accumulated);
        if (whole == 0) return true;
        IManaCap mana = CapabilityRegistry.getMana(caster);
        if (mana == null || mana.getCurrentMana() < whole) return false;
        mana.setMana(mana.getCurrentMana() - whole);
        accumulated -= whole;
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server) || resolver == null) return;
        Vec3 look = getLookAngle();
        Vec3 end = position().add(look.scale(LENGTH));
        if (!consumeManaAndAccumulate(server, calculateForwardedSpellManaCost(resolver.spellContext))) {
            discard();
            return;
        }
        resolver.getNewResolver(resolver.spellContext.clone())
                .onResolveEffect(server, new BlockHitResult(end, Direction.getNearest(look.scale(-1)), BlockPos.containing(end), false));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}
}
