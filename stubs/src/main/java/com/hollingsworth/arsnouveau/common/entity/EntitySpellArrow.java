/* Stand-in for Ars Nouveau's EntitySpellArrow: an arrow shot by the spell crossbow that resolves its spell where it hits. */
package com.hollingsworth.arsnouveau.common.entity;

import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class EntitySpellArrow extends Projectile {
    public SpellResolver spellResolver;

    public EntitySpellArrow(EntityType<? extends EntitySpellArrow> type, Level level) {
        super(type, level);
    }

    public SpellResolver resolver() {
        return spellResolver;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    /** Flies with gravity; the first entity (not the owner) or block on its path is hit. */
    @Override
    public void tick() {
        Vec3 from = position();
        Vec3 to = from.add(getDeltaMovement());
        HitResult block = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        boolean missed = block.getType() == HitResult.Type.MISS;
        HitResult entity = ProjectileUtil.getEntityHitResult(level(), this, from, missed ? to : block.getLocation(),
                getBoundingBox().expandTowards(getDeltaMovement()).inflate(1),
                e -> e != getOwner() && e.isAlive() && !e.isSpectator(), 0.3F);
        HitResult hit = entity != null ? entity : missed ? null : block;
        if (hit != null) {
            onHit(hit);
            return;
        }
        setPos(to);
        setDeltaMovement(getDeltaMovement().add(0, -0.05, 0));
    }

    @Override
    protected void onHit(HitResult result) {
        if (!level().isClientSide && spellResolver != null) spellResolver.onResolveEffect(level(), result);
        discard();
    }
}
