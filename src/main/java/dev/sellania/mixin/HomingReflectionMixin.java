/*
 * Makes Ars's homing projectile a ReflectableCarrier. canReflect decides whether reflection may
 * run at all, and reflected then drops the current homing target and replaces the ignore filters
 * with one built around the new owner. The first reflection with an owner snapshots the
 * projectile's original ignore predicates and owner into per-instance fields. Later reflections
 * build on that snapshot, not on the filter a previous reflection installed, so filters never
 * nest.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.common.entity.EntityHomingProjectileSpell;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.sellania.api.projectile.ReflectableCarrier;
import dev.sellania.api.targeting.Allies;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

/**
 * Adapts Ars's homing carrier to the API's mutable reflection. Reflection is
 * only allowed when the homing and hit-position methods are the ones Ars
 * itself declares, not overrides from a subclass.
 */
@Mixin(value = EntityHomingProjectileSpell.class, remap = false)
public abstract class HomingReflectionMixin implements ReflectableCarrier {
    @Shadow
    LivingEntity target;

    /**
     * Both snapshot fields stay null until the first reflection with a non-null owner, and are
     * never overwritten after that.
     */
    @Unique
    private List<Predicate<LivingEntity>> conflux$originalIgnored;
    @Unique
    private LivingEntity conflux$originalOwner;

    /**
     * getMethod finds only public methods, so a missing or non-public method throws and gives
     * false. A subclass that overrides either method publicly changes the declaring class, which
     * also gives false.
     */
    @Override
    public boolean canReflect() {
        try {
            return this.getClass().getMethod("tickNextPosition").getDeclaringClass() == EntityHomingProjectileSpell.class
                    && this.getClass().getMethod("getNextHitPosition").getDeclaringClass() == EntityProjectileSpell.class;
        } catch (ReflectiveOperationException absent) {
            return false;
        }
    }

    @Override
    public void reflected(LivingEntity previousOwner, LivingEntity owner) {
        // The target is cleared before the null-owner check, so a reflected projectile always
        // stops homing on its old target.
        this.target = null;
        if (owner == null) {
            return;
        }

        EntityHomingProjectileSpell projectile = (EntityHomingProjectileSpell) (Object) this;
        if (this.conflux$originalIgnored == null) {
            this.conflux$originalIgnored = projectile.getIgnored() == null
                    ? List.of() : List.copyOf(projectile.getIgnored());
            this.conflux$originalOwner = previousOwner;
        }
        // Because && binds tighter than ||, an entity is ignored if it is allied with the new
        // owner, or if it is not the original owner and an original predicate matched it. Example:
        // A casts, B reflects. B's allies are ignored, but A is now hittable even if A's own
        // filters once ignored A.
        projectile.setIgnored(List.of(entity -> Allies.areAllies(owner, entity)
                || entity != this.conflux$originalOwner
                && this.conflux$originalIgnored.stream().anyMatch(ignore -> ignore.test(entity))));
    }
}
