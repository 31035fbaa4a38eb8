/* Stand-in for Minecraft's AbstractContainerMenu: a screen's server-side menu (identity only here). */
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
}
