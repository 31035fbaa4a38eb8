/* Stand-in for Ars Nouveau's EntityHomingProjectileSpell: a spell projectile that steers toward the nearest unignored living target. */
package com.hollingsworth.arsnouveau.common.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.setup.registry.ModEntities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class EntityHomingProjectileSpell extends EntityProjectileSpell {
    LivingEntity target;
    private List<Predicate<LivingEntity>> ignored = new ArrayList<>();

    public EntityHomingProjectileSpell(EntityType<? extends EntityHomingProjectileSpell> type, Level level) {
        super(type, level);
    }

    public EntityHomingProjectileSpell(Level level, SpellResolver resolver) {
        super(ModEntities.HOMING_PROJECTILE, level, resolver);
        ignored.add(entity -> entity == getOwner());
    }

    public List<Predicate<LivingEntity>> getIgnored() {
        return ignored;
    }

    public void setIgnored(List<Predicate<LivingEntity>> ignored) {
        this.ignored = ignored;
    }

    private boolean ignores(LivingEntity entity) {
        return ignored != null && ignored.stream().anyMatch(p -> p.test(entity));
    }

    @Override
    public void tickNextPosition() {
        if (target != null && (!target.isAlive() || ignores(target))) target = null;
        if (target == null && !level().isClientSide) {
            target = level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(10),
                            e -> e.isAlive() && !e.isSpectator() && !ignores(e)).stream()
                    .min(Comparator.comparingDouble(e -> e.distanceToSqr(position()))).orElse(null);
        }
        if (target != null) {
            Vec3 toward = target.getBoundingBox().getCenter().subtract(position()).normalize();
            double speed = getDeltaMovement().length();
            setDeltaMovement(toward.scale(speed == 0 ? 0.5 : speed));
        }
        super.tickNextPosition();
    }
}
