/* Stand-in for Minecraft's Button (with AbstractWidget's state folded in): a positioned widget
   with visible/active flags and a press action. */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public class Button implements GuiEventListener {
    protected final OnPress onPress;
    protected int x;
    protected int y;
    public boolean visible = true;
    public boolean active = true;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        this.x = x;
        this.y = y;
        this.onPress = onPress;
    }

    /** Runs the press action if the button is shown and enabled. */
    public void onPress() {
        if (visible && active) onPress.onPress(this);
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public void setX(int x) { this.x = x; }

    public void setY(int y) { this.y = y; }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }
}
