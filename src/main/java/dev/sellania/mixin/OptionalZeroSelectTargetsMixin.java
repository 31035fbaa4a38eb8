/*
 * Routes the select effect's createBlockGroup through ZeroTemporal.produced with the spell
 * context, handing the original call over as a callback.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.sellania.internal.zero.ZeroTemporal;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(targets = "com.github.ars_zero.common.glyph.SelectEffect", remap = false)
public abstract class OptionalZeroSelectTargetsMixin {
    @WrapMethod(method = "createBlockGroup")
    private void sellaNia$group(
            ServerLevel level,
            List<BlockPos> targets,
            Player protectedPlayer,
            SpellContext context,
            LivingEntity caster,
            Operation<Void> original
    ) {
        // Only the context is given to ZeroTemporal. The level, target list, protected player and
        // caster pass straight to the original in the same order, so an empty target list is
        // forwarded as is.
        ZeroTemporal.produced(
                context,
                () -> original.call(level, targets, protectedPlayer, context, caster)
        );
    }
}
