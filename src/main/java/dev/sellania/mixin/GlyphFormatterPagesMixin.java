/*
 * Lays out glyph pages so that heading widgets are placed by `GlyphPageLayout` instead of the
 * formatter's plain fill. It replaces `buildPages` only when the page size equals two sides of
 * `perRow` × `maxRows`; otherwise the original code runs.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.client.gui.book.GlyphFormatter;
import com.hollingsworth.arsnouveau.client.gui.buttons.ANButton;
import com.hollingsworth.arsnouveau.client.gui.buttons.GlyphButton;

import dev.sellania.internal.presentation.GlyphPageLayout;

import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GlyphFormatter.class, remap = false)
public abstract class GlyphFormatterPagesMixin {
    @Shadow int perRow;
    @Shadow int maxRows;
    @Shadow int bookLeft;
    @Shadow int bookTop;
    @Shadow List<ANButton> sortedWidgets;
    @Shadow List<List<ANButton>> pages;
    /**
     * The body never runs; Mixin binds this to the formatter's own `buildSortedWidgets`.
     */
    @Shadow private void buildSortedWidgets(List<AbstractSpellPart> glyphs) {
        throw new AssertionError();
    }

    @Inject(method = "buildPages", at = @At("HEAD"), cancellable = true)
    private void sellaNia$categoryBoundaries(List<AbstractSpellPart> glyphs,
            CallbackInfo ci) {
        // Any other page size keeps Ars Nouveau's own layout, since the slot maths below assumes
        // exactly two full sides per page.
        if (GlyphFormatter.MAX_PER_PAGE != 2 * perRow * maxRows) return;
        // `sortedWidgets` is rebuilt first, so the ordering and heading widgets from the other
        // hooks are in place before layout starts.
        buildSortedWidgets(glyphs);
        pages.clear();
        pages.add(new ArrayList<>());
        GlyphPageLayout layout = new GlyphPageLayout(
                perRow, maxRows, GlyphFormatter.MAX_PER_PAGE);
        for (ANButton widget : sortedWidgets) {
            // Any widget that is not a `GlyphButton`, such as a heading, is marked so the layout
            // can treat it apart from glyphs.
            GlyphPageLayout.Slot slot = layout.next(!(widget instanceof GlyphButton));
            while (pages.size() <= slot.page()) pages.add(new ArrayList<>());
            // Pixel position from the slot. For example, side 1, column 2 gives x = bookLeft + 16
            // + 134 + 36 = bookLeft + 186.
            widget.setX(bookLeft + 16 + slot.side() * 134 + slot.column() * 18);
            widget.setY(bookTop + 18 + slot.row() * 18);
            pages.get(slot.page()).add(widget);
        }
        // Cancelling stops the original `buildPages` from laying out the pages again.
        ci.cancel();
    }
}
