/* Stand-in for Ars Nouveau's RadialMenuSlot: one slot of the radial menu, with a name, a primary
   icon and secondary icons. */
package com.hollingsworth.arsnouveau.client.gui.radial_menu;

import java.util.List;

public record RadialMenuSlot<T>(String slotName, T primarySlotIcon, List<T> secondarySlotIcons) {
}
