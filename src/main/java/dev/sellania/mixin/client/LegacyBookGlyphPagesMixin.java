/*
 * Takes over paging in both spellbook screens through one cached page list, which is rebuilt when
 * the shown glyphs or the sort comparator change. That list answers the page count, places the
 * glyph buttons of the chosen page, sets the page arrows and supplies each page's headings. The
 * count, layout and arrow hooks cancel the screen's own method at its head, while the heading hook
 * runs after the background is drawn. All hooks read the cache through one accessor, so buttons,
 * arrows and headings always come from the same layout.
 */
package dev.sellania.mixin.client;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.client.gui.book.BaseBook;
import com.hollingsworth.arsnouveau.client.gui.book.GuiSpellBook;
import com.hollingsworth.arsnouveau.client.gui.book.InfinityGuiSpellBook;
import com.hollingsworth.arsnouveau.client.gui.buttons.GlyphButton;
import com.hollingsworth.arsnouveau.setup.registry.CreativeTabRegistry;

import dev.sellania.internal.presentation.LegacyGlyphPages;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.PageButton;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the glyph grid of both legacy spellbook screens with a paged layout in which
 * glyphs are grouped by category (form, augment, effect) under a heading.
 */
@Mixin(value = {GuiSpellBook.class, InfinityGuiSpellBook.class}, remap = false)
public abstract class LegacyBookGlyphPagesMixin extends BaseBook {

    @Shadow(remap = false) public List<AbstractSpellPart> displayedGlyphs;
    @Shadow(remap = false) public List<GlyphButton> glyphButtons;
    @Shadow(remap = false) public int page;
    @Shadow(remap = false) public int formTextRow;
    @Shadow(remap = false) public int augmentTextRow;
    @Shadow(remap = false) public int effectTextRow;
    @Shadow(remap = false) public PageButton nextButton;
    @Shadow(remap = false) public PageButton previousButton;

    // Copy of displayedGlyphs the cached pages were built from.
    @Unique private List<AbstractSpellPart> conflux$input;
    // Comparator the cached pages were sorted with; a different instance forces a rebuild.
    @Unique private Comparator<AbstractSpellPart> conflux$order;
    @Unique private List<LegacyGlyphPages.Page<AbstractSpellPart, String>> conflux$pages;

    @Shadow(remap = false)
    public abstract void onGlyphClick(Button button);

    // Rebuilds lazily: the first call, a changed glyph list or a replaced comparator sorts a fresh
    // copy and passes it to the arranger, keyed by registry name (or the part itself when that
    // name is null) and grouped by type, with null for parts that are not forms, augments or
    // effects.
    @Unique
    private List<LegacyGlyphPages.Page<AbstractSpellPart, String>> conflux$pages() {
        // The list is compared by equals against a private copy, so an in-place edit of
        // displayedGlyphs still counts as a change, while the comparator is compared by reference.
        if (conflux$pages == null
                || !displayedGlyphs.equals(conflux$input)
                || conflux$order != CreativeTabRegistry.COMPARE_TYPE_THEN_NAME) {
            conflux$input = new ArrayList<>(displayedGlyphs);
            conflux$order = CreativeTabRegistry.COMPARE_TYPE_THEN_NAME;
            // Sorting a second copy leaves both the screen's list and the stored input in their
            // original order.
            var sorted = new ArrayList<>(displayedGlyphs);
            sorted.sort(conflux$order);
            conflux$pages = LegacyGlyphPages.arrange(sorted,
                    part -> part.getRegistryName() != null ? part.getRegistryName() : part,
                    part -> part instanceof AbstractCastMethod ? "form"
                            : part instanceof AbstractAugment ? "augment"
                                    : part instanceof AbstractEffect ? "effect" : null);
        }
        return conflux$pages;
    }

    /** The page count is the number of pages in the grouped layout. */
    @Inject(method = "getNumPages", at = @At("HEAD"), cancellable = true)
    private void conflux$countPages(CallbackInfoReturnable<Integer> cir) {
        // Going through the accessor means that asking for the count can itself rebuild the cache.
        cir.setReturnValue(conflux$pages().size());
    }

    @Inject(method = "layoutAllGlyphs", at = @At("HEAD"), cancellable = true)
    private void conflux$layoutGlyphs(int requestedPage, CallbackInfo ci) {
        var pages = conflux$pages();
        // Keep the requested page within the available pages.
        page = Math.max(0, Math.min(requestedPage, pages.size() - 1));

        // Remove the buttons of the previously shown page.
        for (GlyphButton button : glyphButtons) {
            m_169411_(button);
        }
        glyphButtons.clear();

        // Zeroed so no heading row from the screen's own layout carries over, since headings are
        // now drawn from the page list.
        effectTextRow = 0;
        augmentTextRow = 0;
        formTextRow = 0;

        for (var cell : pages.get(page).cells()) {
            // Each side is 134 px wide, with 20 px per column and 18 px per row; side 1, column 2,
            // row 3 gives bookLeft + 194 and bookTop + 74.
            GlyphButton button = new GlyphButton(bookLeft + 20 + cell.side() * 134 + cell.column() * 20,
                    bookTop + 20 + cell.row() * 18, cell.glyph(), this::onGlyphClick);
            m_142416_(button);
            glyphButtons.add(button);
        }
        conflux$syncArrows();
        // Cancelling skips the screen's own layout, which would otherwise add its buttons as well.
        ci.cancel();
    }

    /** Page arrows follow the grouped layout instead of the original page count. */
    @Inject(method = "updateNextPageButtons", at = @At("HEAD"), cancellable = true)
    private void conflux$updateArrows(CallbackInfo ci) {
        // Shares the arrow logic with the layout hook, so both paths give the same result.
        conflux$syncArrows();
        ci.cancel();
    }

    @Unique
    private void conflux$syncArrows() {
        if (nextButton != null) {
            // Both flags come from one test; with three pages, page 2 gives 3 < 3, which is false,
            // so the next arrow is hidden on the last page.
            nextButton.f_93623_ = nextButton.f_93624_ = page + 1 < conflux$pages().size();
        }
        if (previousButton != null) {
            previousButton.f_93623_ = previousButton.f_93624_ = page > 0;
        }
    }

    /** Draws the category headings of the current page. */
    @Inject(method = "drawBackgroundElements", at = @At("TAIL"))
    private void conflux$drawHeadings(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks,
            CallbackInfo ci) {
        var pages = conflux$pages();
        // Clamped the same way as in the layout hook, so a page value above the last index shows
        // the headings of the last page.
        var current = pages.get(Math.max(0, Math.min(page, pages.size() - 1)));
        for (var heading : current.headings()) {
            // The category forms the translation key, so "form" gives
            // "ars_nouveau.spell_book_gui.form"; the text sits 3 px below the top of the button
            // row with the same index.
            graphics.m_280614_(f_96547_,
                    Component.m_237115_("ars_nouveau.spell_book_gui." + heading.category()),
                    20 + heading.side() * 134, 23 + heading.row() * 18, 0xFF808080, false);
        }
    }
}
