/* Stand-in for Curios' CuriosApi: hands out each player's curio inventory (other entities have none). */
package top.theillusivec4.curios.api;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    /** Slots of a player's curio inventory. */
    public static final int SLOTS = 8;
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    private CuriosApi() {}

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (!(entity instanceof Player)) return Optional.empty();
        // The stub gives every player a fixed eight-slot inventory kept in a WeakHashMap; Curios
        // builds each entity's slots from its registered slot types.
        return Optional.of(INVENTORIES.computeIfAbsent(entity, ignored -> {
            ItemStack[] stacks = new ItemStack[SLOTS];
            Arrays.fill(stacks, ItemStack.EMPTY);
            IItemHandlerModifiable slots = new IItemHandlerModifiable() {
                @Override public int getSlots() { return SLOTS; }
                @Override public ItemStack getStackInSlot(int slot) { return stacks[slot]; }
                @Override public void setStackInSlot(int slot, ItemStack stack) { stacks[slot] = stack; }
            };
            return () -> slots;
        }));
    }
}
