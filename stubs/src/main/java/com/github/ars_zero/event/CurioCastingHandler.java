/*
 * Stand-in for Ars Zero's CurioCastingHandler: casting from a multi-phase device worn as a curio
 * (the circlet). start begins the device's cast with the CURIO source, stop ends it.
 */
package com.github.ars_zero.event;

import com.github.ars_zero.common.item.multi.AbstractMultiPhaseCastDevice;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.CuriosApi;

public final class CurioCastingHandler {
    private static final Set<UUID> ACTIVE_CASTERS = new HashSet<>();

    private CurioCastingHandler() {}

    /** The first multi-phase device among the player's equipped curios. */
    private static Optional<ItemStack> findCirclet(Player player) {
        return CuriosApi.getCuriosInventory(player).flatMap(inventory -> {
            var curios = inventory.getEquippedCurios();
            for (int i = 0; i < curios.getSlots(); i++) {
                ItemStack stack = curios.getStackInSlot(i);
                if (stack.getItem() instanceof AbstractMultiPhaseCastDevice) return Optional.of(stack);
            }
            return Optional.empty();
        });
    }
}
