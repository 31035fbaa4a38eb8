/* Stand-in for Ars Nouveau's GlyphFormatter: sorts the book's glyphs into buttons with a heading
   before each category's run, and lays them out over two-sided pages of perRow x maxRows slots. */
package com.hollingsworth.arsnouveau.client.gui.book;

import com.hollingsworth.arsnouveau.api.documentation.DocAssets;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.client.gui.buttons.ANButton;
import com.hollingsworth.arsnouveau.client.gui.buttons.GlyphButton;
import com.hollingsworth.arsnouveau.client.gui.buttons.GuiImageButton;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GlyphFormatter {
    public static final int MAX_PER_PAGE = 84;
    /** The book's category tabs, in order; mutable so addons can add theirs. */
    public static final List<Category> CATEGORIES = new ArrayList<>(List.of(
            category("form", AbstractCastMethod.class::isInstance, DocAssets.FORM_ICON_CRAFTING),
            category("augment", AbstractAugment.class::isInstance, DocAssets.AUGMENT_ICON_CRAFTING),
            category("effect", AbstractEffect.class::isInstance, DocAssets.EFFECT_ICON_CRAFTING)));

    int perRow;
    int maxRows;
    int bookLeft;
    int bookTop;
    List<ANButton> sortedWidgets = new ArrayList<>();
    List<List<ANButton>> pages = new ArrayList<>();
    private final Button.OnPress onGlyphClick;

    public GlyphFormatter(int bookLeft, int bookTop, int perRow, int maxRows, Button.OnPress onGlyphClick) {
        this.bookLeft = bookLeft;
        this.bookTop = bookTop;
        this.perRow = perRow;
        this.maxRows = maxRows;
        this.onGlyphClick = onGlyphClick;
    }

    public List<List<ANButton>> getPages() {
        return pages;
    }

    private static Category category(String name, Predicate<AbstractSpellPart> filter, DocAssets.BlitInfo icon) {
        return new Category(ResourceLocation.fromNamespaceAndPath("ars_nouveau", name), filter,
                Component.translatable("ars_nouveau." + name + "_icon_tooltip"), icon);
    }

    /** The last category whose filter accepts the glyph, or null. */
    private static Category categoryOf(AbstractSpellPart glyph) {
        Category found = null;
        for (Category category : CATEGORIES) {
            if (category.filter().test(glyph)) found = category;
        }
        return found;
    }

    private void buildSortedWidgets(List<AbstractSpellPart> glyphs) {
        sortedWidgets.clear();
        List<AbstractSpellPart> sorted = new ArrayList<>(glyphs);
        sorted.sort(Comparator.comparingInt(AbstractSpellPart::getTypeIndex)
                .thenComparing(AbstractSpellPart::getLocaleName));
        Category shown = null;
        for (AbstractSpellPart glyph : sorted) {
            Category category = categoryOf(glyph);
            if (category != null && category != shown) {
                sortedWidgets.add(new GuiImageButton(0, 0, category.blitInfo(), button -> {})
                        .withTooltip(category.tooltip()));
            }
            shown = category;
            sortedWidgets.add(new GlyphButton(0, 0, glyph, onGlyphClick));
        }
    }

    /** Fills pages in order: left side then right side, row by row. */
    public void buildPages(List<AbstractSpellPart> glyphs) {
        buildSortedWidgets(glyphs);
        pages.clear();
        pages.add(new ArrayList<>());
        int perSide = perRow * maxRows;
        for (int i = 0; i < sortedWidgets.size(); i++) {
            int page = i / MAX_PER_PAGE;
            int slot = i % MAX_PER_PAGE;
            int cell = slot % perSide;
            while (pages.size() <= page) pages.add(new ArrayList<>());
            ANButton widget = sortedWidgets.get(i);
            widget.setX(bookLeft + 16 + slot / perSide * 134 + cell % perRow * 18);
            widget.setY(bookTop + 18 + cell / perRow * 18);
            pages.get(page).add(widget);
        }
    }

    public record Category(ResourceLocation id, Predicate<AbstractSpellPart> filter, Component tooltip,
            DocAssets.BlitInfo blitInfo) {
    }
}
