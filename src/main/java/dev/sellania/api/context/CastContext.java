/*
 * Immutable bundle of the state one spell hit needs: the Ars context, the caster, the entity
 * executing, the entity credited with damage, the hit, the incoming direction and the resource
 * account. The with* methods return modified copies, so a context can be passed on safely while a
 * derived one is changed.
 */
package dev.sellania.api.context;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import dev.sellania.api.resource.ResourceAccount;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public record CastContext(
        SpellContext ars,
        LivingEntity caster,
        LivingEntity executor,
        LivingEntity damageOwner,
        HitResult target,
        Vec3 incomingDirection,
        ResourceAccount account
) {
    /** Resolves a context from the Ars spell context and any origin recorded on it. */
    public static CastContext of(SpellContext ars, HitResult target, ResourceAccount account) {
        return CastContexts.resolve(ars, target, account);
    }

    /** Explicit context for a hit that has no Ars spell context. */
    public static CastContext detached(LivingEntity caster, HitResult target, ResourceAccount account) {
        // With no Ars context, the caster fills all three entity roles and the direction is zero.
        return new CastContext(null, caster, caster, caster, target, Vec3.ZERO, account);
    }

    public CastContext withExecutor(LivingEntity entity) {
        return new CastContext(ars, caster, entity, damageOwner, target, incomingDirection, account);
    }
    public CastContext withTarget(HitResult hit) {
        return new CastContext(ars, caster, executor, damageOwner, hit, incomingDirection, account);
    }
    public CastContext withDamageOwner(LivingEntity owner) {
        return new CastContext(ars, caster, executor, owner, target, incomingDirection, account);
    }
    public CastContext withAccount(ResourceAccount resource) {
        return new CastContext(ars, caster, executor, damageOwner, target, incomingDirection, resource);
    }
    public CastContext withIncomingDirection(Vec3 direction) {
        // A null direction becomes Vec3.ZERO; any other direction is normalised to unit length
        // before it is stored.
        return new CastContext(ars, caster, executor, damageOwner, target,
                direction == null ? Vec3.ZERO : direction.normalize(), account);
    }

    public Vec3 origin() {
        // Falls back from the hit location to the executor's eye position, then to the world
        // origin when neither is present.
        return target != null ? target.getLocation()
                : executor != null ? executor.getEyePosition() : Vec3.ZERO;
    }
}
