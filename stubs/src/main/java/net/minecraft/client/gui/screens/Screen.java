/* Stand-in for Minecraft's Screen: a titled GUI screen holding child widgets and the focused one. */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private final List<GuiEventListener> children = new ArrayList<>();
    private GuiEventListener focused;

    /**
     * The title is dropped in this stub, unlike Minecraft's Screen, which stores it in its title
     * field.
     */
    protected Screen(Component title) {}

    protected <T extends GuiEventListener> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected void removeWidget(GuiEventListener widget) {
        children.remove(widget);
        if (focused == widget) focused = null;
    }

    public List<? extends GuiEventListener> children() {
        return children;
    }

    public GuiEventListener getFocused() {
        return focused;
    }

    public void setFocused(GuiEventListener listener) {
        focused = listener;
    }
}
