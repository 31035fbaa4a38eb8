/*
 * Stand-in for Ars Zero's AbstractMultiPhaseCastDeviceScreen: the staff's spell screen. It lays the
 * displayed glyphs out in a grid of pages with next/previous arrows; clicking a glyph adds it to
 * the spell being edited.
 */
package com.github.ars_zero.client.gui;

import com.github.ars_zero.client.gui.buttons.StaffArrowButton;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.client.gui.book.SpellSlottedScreen;
import com.hollingsworth.arsnouveau.client.gui.buttons.GlyphButton;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.world.InteractionHand;

public abstract class AbstractMultiPhaseCastDeviceScreen extends SpellSlottedScreen {
    public static final int COLUMNS = 10, ROWS = 5, PER_PAGE = COLUMNS * ROWS;
    private List<GlyphButton> glyphButtons = new ArrayList<>();
    private List<Button> categoryButtons = new ArrayList<>();
    private List<AbstractSpellPart> displayedGlyphs;
    private int page;
    private StaffArrowButton nextButton;
    private StaffArrowButton previousButton;
    /** The spell being edited. */
    public final List<AbstractSpellPart> spell = new ArrayList<>();

    protected AbstractMultiPhaseCastDeviceScreen(InteractionHand hand, List<AbstractSpellPart> glyphs) {
        super(hand);
        this.displayedGlyphs = new ArrayList<>(glyphs);
    }

    /** Creates the arrows and lays out the first page. */
    public void initScreen() {
        previousButton = addRenderableWidget(new StaffArrowButton(bookLeft + 87, bookTop + 140, false, b -> layoutAllGlyphs(page - 1)));
        nextButton = addRenderableWidget(new StaffArrowButton(bookLeft + 250, bookTop + 140, true, b -> layoutAllGlyphs(page + 1)));
        layoutAllGlyphs(0);
    }

    public void onGlyphClick(Button button) {
        if (button instanceof GlyphButton glyph) spell.add(glyph.abstractSpellPart);
    }

    protected void layoutAllGlyphs(int requested) {
        for (GlyphButton button : glyphButtons) removeWidget(button);
        glyphButtons.clear();
        page = Math.max(0, Math.min(requested, getNumPages() - 1));
        int first = page * PER_PAGE;
        for (int i = first; i < Math.min(displayedGlyphs.size(), first + PER_PAGE); i++) {
            int cell = i - first;
            glyphButtons.add(addRenderableWidget(new GlyphButton(bookLeft + 87 + 18 * (cell % COLUMNS),
                    bookTop + 38 + 18 * (cell / COLUMNS), displayedGlyphs.get(i), this::onGlyphClick)));
        }
        refreshCategoryButtons();
        updateNextPageButtons();
    }

    protected int getNumPages() { return Math.max(1, (displayedGlyphs.size() + PER_PAGE - 1) / PER_PAGE); }

    protected void updateNextPageButtons() {
        if (previousButton != null) previousButton.visible = previousButton.active = page > 0;
        if (nextButton != null) nextButton.visible = nextButton.active = page + 1 < getNumPages();
    }

    /** This stand-in draws no category headings in its own layout. */
    protected void refreshCategoryButtons() {
        for (Button button : categoryButtons) removeWidget(button);
        categoryButtons.clear();
    }
}
