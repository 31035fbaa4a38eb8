/* Stand-in for Minecraft's GuiEventListener: anything a screen holds as a child and can focus. */
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
