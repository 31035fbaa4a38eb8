/* Stand-in for Ars Nouveau's GuiImageButton: a book button drawn from a texture rectangle. */
package com.hollingsworth.arsnouveau.client.gui.buttons;

import com.hollingsworth.arsnouveau.api.documentation.DocAssets;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiImageButton extends ANButton {
    public final DocAssets.BlitInfo image;

    public GuiImageButton(int x, int y, DocAssets.BlitInfo image, Button.OnPress onPress) {
        super(x, y, image.width(), image.height(), Component.empty(), onPress);
        this.image = image;
    }

    public GuiImageButton(int x, int y, int width, int height, ResourceLocation image, Button.OnPress onPress) {
        this(x, y, new DocAssets.BlitInfo(image, width, height), onPress);
    }

    /**
     * Ignores the tooltip and returns this; Ars Nouveau's button keeps it to show on hover.
     */
    public GuiImageButton withTooltip(Component tooltip) {
        return this;
    }

    public GuiImageButton disableSound() {
        return this;
    }
}
