/*
 * Runs each spell crossbow shot as an active cast with the spell held on the crossbow stack. Each
 * entity added while shooting, together with whether it was spawned, is passed to `ActiveCasts`.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.registry.SpellCasterRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractCaster;
import com.hollingsworth.arsnouveau.common.items.SpellCrossbow;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.sellania.api.casting.ActiveCastSource;
import dev.sellania.api.casting.ActiveCasts;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Runs spell crossbow shots as active casts and reports the arrows they spawn. */
@Mixin(value = SpellCrossbow.class, remap = false)
public abstract class CrossbowCooldownMixin {
    @WrapOperation(method = "shootOne", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z"))
    private boolean sellaNia$spawn(Level world, Entity entity, Operation<Boolean> original) {
        // The result of the spawn is reported whether it is true or false, and it is returned
        // unchanged.
        boolean spawned = original.call(world, entity);
        ActiveCasts.arrowSpawned(entity, spawned);
        return spawned;
    }

    @WrapMethod(method = "performShooting")
    private void sellaNia$shoot(Level world, LivingEntity shooter, InteractionHand hand,
            ItemStack stack, float speed, float inaccuracy, LivingEntity target,
            Operation<Void> original) {
        AbstractCaster<? extends AbstractCaster<?>> caster = SpellCasterRegistry.from(stack);
        // When the stack has no caster, the shot runs exactly as it would without this hook and no
        // active cast is opened.
        if (caster == null) {
            original.call(world, shooter, hand, stack, speed, inaccuracy, target);
            return;
        }
        // The original shooting runs inside the cast as a callback, with the crossbow tool given
        // as the cast source.
        ActiveCasts.execute(caster.getSpell(), shooter, ActiveCastSource.CASTER_TOOL,
                () -> original.call(world, shooter, hand, stack, speed, inaccuracy, target), null);
    }
}
