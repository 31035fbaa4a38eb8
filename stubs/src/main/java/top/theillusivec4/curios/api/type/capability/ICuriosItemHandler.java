/* Stand-in for Curios' ICuriosItemHandler: an entity's curio inventory. */
package top.theillusivec4.curios.api.type.capability;

import net.neoforged.neoforge.items.IItemHandlerModifiable;

public interface ICuriosItemHandler {
    /** Every equipped curio stack, one per slot. */
    IItemHandlerModifiable getEquippedCurios();
}
