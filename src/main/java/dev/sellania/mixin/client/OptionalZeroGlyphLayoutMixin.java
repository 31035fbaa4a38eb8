/*
 * Replaces the glyph grid of Ars Zero's multi-phase cast device screen with pages built by
 * ZeroGlyphCatalog. This applies only when the target class exists and
 * ConfluxStartupConfig.zeroFixes() is on. The page list is cached against displayedGlyphs and
 * rebuilt by layoutAllGlyphs, which places heading and glyph buttons from the chosen page. With
 * the fix on, getNumPages, updateNextPageButtons and refreshCategoryButtons all read that same
 * cache, so the page count, the arrows and the drawn grid agree.
 */
package dev.sellania.mixin.client;

import com.github.ars_zero.client.gui.buttons.StaffArrowButton;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.client.gui.book.GlyphFormatter;
import com.hollingsworth.arsnouveau.client.gui.book.SpellSlottedScreen;
import com.hollingsworth.arsnouveau.client.gui.buttons.GlyphButton;
import com.hollingsworth.arsnouveau.client.gui.buttons.GuiImageButton;

import dev.sellania.config.ConfluxStartupConfig;
import dev.sellania.internal.presentation.CategoryGlyphPages;
import dev.sellania.internal.zero.client.ZeroGlyphCatalog;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.world.InteractionHand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.github.ars_zero.client.gui.AbstractMultiPhaseCastDeviceScreen", remap = false)
public abstract class OptionalZeroGlyphLayoutMixin extends SpellSlottedScreen {
    @Shadow private List<GlyphButton> glyphButtons;
    @Shadow private List<Button> categoryButtons;
    @Shadow private List<AbstractSpellPart> displayedGlyphs;
    @Shadow private int page;
    @Shadow private StaffArrowButton nextButton;
    @Shadow private StaffArrowButton previousButton;
    /**
     * Holds the identity of the list the cache was built from; a new list object forces a rebuild.
     */
    @Unique private List<AbstractSpellPart> sellaNia$source;
    /**
     * Holds the size at build time, which catches glyphs added to or removed from the same list
     * object in place.
     */
    @Unique private int sellaNia$sourceSize;
    /**
     * Cached pages; null means the cache has not been built yet or was invalidated by a layout.
     */
    @Unique private List<CategoryGlyphPages.Page<AbstractSpellPart, GlyphFormatter.Category>> sellaNia$pages;

    @Shadow public abstract void onGlyphClick(Button button);

    /**
     * This constructor exists only to satisfy the superclass for compilation, because mixin
     * constructors are not merged into the target class.
     */
    protected OptionalZeroGlyphLayoutMixin(InteractionHand hand) { super(hand); }

    @Unique
    private List<CategoryGlyphPages.Page<AbstractSpellPart, GlyphFormatter.Category>> sellaNia$pages() {
        // The cache is rebuilt when none exists, when displayedGlyphs is a different object, or
        // when its size changed. For example, a list that grows from 20 to 21 glyphs is paged
        // again, while the same 20-element list reuses the cached pages.
        if (sellaNia$pages == null || sellaNia$source != displayedGlyphs
                || sellaNia$sourceSize != displayedGlyphs.size()) {
            sellaNia$source = displayedGlyphs;
            sellaNia$sourceSize = displayedGlyphs.size();
            sellaNia$pages = ZeroGlyphCatalog.pages(displayedGlyphs);
        }
        return sellaNia$pages;
    }

    @Unique
    private void sellaNia$arrows() {
        // Arrow state comes from the cached pages. With 3 pages, page 0 shows only next, page 2
        // shows only back, and a single page hides both arrows.
        boolean back = page > 0;
        boolean next = page + 1 < sellaNia$pages().size();
        // Each arrow is null-checked, so this works whether or not that button has been created.
        if (previousButton != null) {
            previousButton.visible = back;
            previousButton.active = back;
        }
        if (nextButton != null) {
            nextButton.visible = next;
            nextButton.active = next;
        }
    }

    @Inject(method = "layoutAllGlyphs", at = @At("HEAD"), cancellable = true)
    private void sellaNia$layout(int requested, CallbackInfo callback) {
        // With the fix off, the original layout runs untouched.
        if (!ConfluxStartupConfig.zeroFixes()) return;
        // Focus is cleared before the old buttons are removed, so the screen never stays focused
        // on a widget it no longer contains.
        if (glyphButtons.contains(getFocused()) || categoryButtons.contains(getFocused()))
            setFocused(null);
        for (GlyphButton button : glyphButtons) removeWidget(button);
        for (Button button : categoryButtons) removeWidget(button);
        glyphButtons.clear();
        categoryButtons.clear();
        // Dropping the cache forces a fresh build even when displayedGlyphs is the same, unchanged
        // list.
        sellaNia$pages = null;
        List<CategoryGlyphPages.Page<AbstractSpellPart, GlyphFormatter.Category>> pages = sellaNia$pages();
        // Clamps the requested page into range: with 4 pages, a request of 7 becomes 3 and -2
        // becomes 0. The following get needs at least one page, so ZeroGlyphCatalog.pages must
        // return a non-empty list.
        page = Math.max(0, Math.min(requested, pages.size() - 1));
        var selected = pages.get(page);
        // The grid origin is fixed relative to the book, and rows and columns are 18 units apart.
        // A cell at column 2, row 1 therefore sits at bookLeft + 123, bookTop + 56.
        int x = bookLeft + 87;
        int y = bookTop + 38;
        for (var heading : selected.headings()) {
            // Headings sit at the grid's left edge and are placed only by row.
            GuiImageButton button = ZeroGlyphCatalog.heading(x, y + 18 * heading.row(), heading.category());
            addRenderableWidget(button);
            categoryButtons.add(button);
        }
        for (var cell : selected.cells()) {
            // Clicks go to the target screen's own onGlyphClick through the shadowed method.
            GlyphButton button = new GlyphButton(x + 18 * cell.column(), y + 18 * cell.row(), cell.glyph(), this::onGlyphClick);
            addRenderableWidget(button);
            glyphButtons.add(button);
        }
        sellaNia$arrows();
        // Cancelling skips the original layout entirely, so the grid built here is the only one on
        // screen.
        callback.cancel();
    }

    @Inject(method = "getNumPages", at = @At("HEAD"), cancellable = true)
    private void sellaNia$pageCount(CallbackInfoReturnable<Integer> callback) {
        // On a cancellable callback, setReturnValue also ends the original method, so the cached
        // page count is returned without running vanilla's count.
        if (ConfluxStartupConfig.zeroFixes()) callback.setReturnValue(sellaNia$pages().size());
    }

    @Inject(method = "updateNextPageButtons", at = @At("HEAD"), cancellable = true)
    private void sellaNia$navigation(CallbackInfo callback) {
        if (!ConfluxStartupConfig.zeroFixes()) return;
        // The arrows are set from the cached pages, and the original update is skipped.
        sellaNia$arrows();
        callback.cancel();
    }

    @Inject(method = "refreshCategoryButtons", at = @At("HEAD"), cancellable = true)
    private void sellaNia$keepGridHeadings(CallbackInfo callback) {
        // Skipping the original leaves categoryButtons holding only the headings that the layout
        // added.
        if (ConfluxStartupConfig.zeroFixes()) callback.cancel();
    }
}
