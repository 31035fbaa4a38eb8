/*
 * Exposes CurioCastingHandler's static ACTIVE_CASTERS set and its findCirclet method to this mod's
 * code, using Mixin's generated accessor and invoker.
 */
package dev.sellania.mixin;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Access to CurioCastingHandler's active caster set and circlet lookup.
 */
@Pseudo
@Mixin(targets = "com.github.ars_zero.event.CurioCastingHandler", remap = false)
public interface OptionalZeroCurioAccess {
    @Accessor("ACTIVE_CASTERS")
    static Set<UUID> sellaNia$active() {
        // Mixin replaces these bodies when the interface is applied. The throw is reached only if
        // the generated accessor is not in place.
        throw new AssertionError();
    }

    @Invoker("findCirclet")
    static Optional<ItemStack> sellaNia$circlet(Player player) {
        throw new AssertionError();
    }
}
