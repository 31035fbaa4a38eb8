/* Stand-in for Ars Zero's StaffArrowButton: the staff screen's next/previous page arrow. */
package com.github.ars_zero.client.gui.buttons;

import com.github.ars_zero.client.gui.StaffGuiTextures;
import com.hollingsworth.arsnouveau.client.gui.buttons.GuiImageButton;

import net.minecraft.client.gui.components.Button;

public class StaffArrowButton extends GuiImageButton {
    public final boolean next;

    public StaffArrowButton(int x, int y, boolean next, Button.OnPress onPress) {
        super(x, y, 14, 8, next ? StaffGuiTextures.ARROW_NEXT : StaffGuiTextures.ARROW_PREVIOUS, onPress);
        this.next = next;
    }
}
