/* Stand-in for Ars Nouveau's ANButton: the base button of its book screens. */
package com.hollingsworth.arsnouveau.client.gui.buttons;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ANButton extends Button {
    public ANButton(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
        super(x, y, width, height, message, onPress);
    }
}
