/*
 * Stand-in for Ars Nouveau's EntityProjectileSpell: the spell projectile. Each tick it ages, falls
 * unless it has no gravity, moves by its velocity and, when its path meets a pickable entity (not
 * its owner) or a solid block, resolves its spell on that hit; pierce lets it go on through more
 * hits before it is removed.
 */
package com.hollingsworth.arsnouveau.common.entity;

import java.util.HashSet;
import java.util.Set;

import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.setup.registry.ModEntities;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class EntityProjectileSpell extends ColoredProjectile {
    public int age;
    public SpellResolver spellResolver;
    public int pierceLeft;
    public boolean redirected;
    public boolean rainbow;
    public boolean isNoGravity = true;
    private final Set<Entity> hitEntities = new HashSet<>();

    public EntityProjectileSpell(EntityType<? extends EntityProjectileSpell> type, Level level) {
        super(type, level);
    }

    public EntityProjectileSpell(EntityType<? extends EntityProjectileSpell> type, Level level, SpellResolver resolver) {
        this(type, level);
        this.spellResolver = resolver;
        LivingEntity caster = resolver.spellContext.getUnwrappedCaster();
        if (caster != null) {
            setOwner(caster);
            setPos(caster.getEyePosition());
        }
    }

    public EntityProjectileSpell(Level level, SpellResolver resolver) {
        this(ModEntities.SPELL_PROJ, level, resolver);
    }

    public SpellResolver resolver() {
        return spellResolver;
    }

    public void setResolver(SpellResolver resolver) {
        this.spellResolver = resolver;
    }

    public int getExpirationTime() {
        return 60 * 20;
    }

    /** The rainbow flag, which only spell parts that ask for rainbow particles set. */
    public boolean isRainbow() {
        return rainbow;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
    }

    @Override
    public boolean isNoGravity() {
        return isNoGravity;
    }

    @Override
    public void tick() {
        age++;
        if (age > getExpirationTime()) {
            discard();
            return;
        }
        if (!isNoGravity()) setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
        if (!level().isClientSide) {
            HitResult hit = findHit(position(), getNextHitPosition());
            if (hit != null) onHit(hit);
        }
        if (!isRemoved()) tickNextPosition();
    }

    /** The first entity, else block, on the segment between two positions. */
    protected HitResult findHit(Vec3 from, Vec3 to) {
        HitResult block = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        Vec3 end = block.getType() == HitResult.Type.MISS ? to : block.getLocation();
        EntityHitResult entity = ProjectileUtil.getEntityHitResult(level(), this, from, end,
                getBoundingBox().expandTowards(getDeltaMovement()).inflate(1), this::canHitEntity, 0.3F);
        if (entity != null) return entity;
        return block.getType() == HitResult.Type.MISS ? null : block;
    }

    protected boolean canHitEntity(Entity entity) {
        return entity != this && entity != getOwner() && entity.isAlive() && entity.isPickable() && !entity.isSpectator()
                && !hitEntities.contains(entity);
    }

    public Vec3 getNextHitPosition() {
        return position().add(getDeltaMovement());
    }

    public void tickNextPosition() {
        setPos(getNextHitPosition());
    }

    @Override
    protected void onHit(HitResult result) {
        if (level().isClientSide) return;
        if (result instanceof EntityHitResult entityHit) hitEntities.add(entityHit.getEntity());
        if (spellResolver != null) spellResolver.onResolveEffect(level(), result);
        attemptRemoval();
    }

    /** Uses one pierce, or removes the projectile when none are left. */
    public void attemptRemoval() {
        if (pierceLeft > 0) {
            pierceLeft--;
        } else {
            discard();
        }
    }
}
