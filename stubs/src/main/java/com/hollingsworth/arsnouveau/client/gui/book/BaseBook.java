/* Stand-in for Ars Nouveau's BaseBook: the book-shaped screen, positioned by its top-left corner. */
package com.hollingsworth.arsnouveau.client.gui.book;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BaseBook extends Screen {
    public int bookLeft;
    public int bookTop;

    public BaseBook() {
        super(Component.empty());
    }
}
