/*
 * Builds the paged glyph list for Ars Zero's staff screen, with a heading button for each
 * category. Each glyph is assigned one category: the last native category whose filter accepts it,
 * otherwise the effect category, or the extra subform category for propagating glyphs. The glyphs
 * are then sorted by category, provider grouping and rank, and `CategoryGlyphPages.arrange` splits
 * them into pages. The identity map from glyph to category is built once in `pages` and shared by
 * the sorting and paging calls.
 */
package dev.sellania.internal.zero.client;

import com.github.ars_zero.client.gui.StaffGuiTextures;
import com.hollingsworth.arsnouveau.api.documentation.DocAssets;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.client.gui.book.GlyphFormatter;
import com.hollingsworth.arsnouveau.client.gui.buttons.GuiImageButton;

import dev.sellania.api.glyph.GlyphCategories;
import dev.sellania.api.glyph.GlyphPresentation;
import dev.sellania.client.ProjectileGlyphCategory;
import dev.sellania.internal.presentation.CategoryGlyphPages;
import dev.sellania.internal.presentation.DisplayOrder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.function.ToIntFunction;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Ars Zero's glyph catalog, grouped by Ars Nouveau's glyph categories plus a subform
 * category for propagating glyphs.
 */
public final class ZeroGlyphCatalog {
    private ZeroGlyphCatalog() {
    }

    /**
     * Resolved once when the class loads; it stays null when the propagator interface cannot be
     * found, and then no glyph counts as propagating.
     */
    private static final Class<?> PROPAGATOR = propagatorType();

    private static Class<?> propagatorType() {
        try {
            // Passing false loads the interface without initialising it, since only `isInstance`
            // checks are needed.
            return Class.forName("com.alexthw.sauce.api.IPropagator", false,
                    ZeroGlyphCatalog.class.getClassLoader());
        } catch (ClassNotFoundException absent) {
            return null;
        }
    }

    private static boolean propagates(AbstractSpellPart part) {
        return PROPAGATOR != null && PROPAGATOR.isInstance(part);
    }

    /**
     * Extra category for propagating glyphs, using the staff texture and an 18×16 blit.
     */
    private static final GlyphFormatter.Category SUBFORM = new GlyphFormatter.Category(
            ResourceLocation.fromNamespaceAndPath("ars_nouveau", "subform"),
            ZeroGlyphCatalog::propagates,
            Component.translatable("ars_nouveau.subform_icon_tooltip"),
            new DocAssets.BlitInfo(StaffGuiTextures.GLYPH_CATEGORY_PROPAGATE_FILTER, 18, 16));

    private static int rank(AbstractSpellPart part) {
        return GlyphCategories.rank(part);
    }

    /**
     * Sorts the glyphs by category and rank, then arranges them into pages that break
     * at category boundaries.
     */
    public static List<CategoryGlyphPages.Page<AbstractSpellPart, GlyphFormatter.Category>> pages(
            List<AbstractSpellPart> glyphs) {
        // Runs before `GlyphFormatter.CATEGORIES` is copied, so the copy reflects whatever state
        // `prepare` leaves.
        ProjectileGlyphCategory.prepare();
        List<GlyphFormatter.Category> categories = new ArrayList<>(GlyphFormatter.CATEGORIES);
        // Appended last, so `indexOf` places subform glyphs after every native category; the
        // contains check stops it being added a second time.
        if (!categories.contains(SUBFORM)) categories.add(SUBFORM);
        // Glyphs that match no filter land here; if no effect category is registered, they go to
        // subform.
        GlyphFormatter.Category fallback = categories.stream()
                .filter(c -> c.id().toString().equals("ars_nouveau:effect"))
                .findFirst()
                .orElse(SUBFORM);

        // Keyed by instance, not equality, so two distinct part objects never share a category
        // entry.
        IdentityHashMap<AbstractSpellPart, GlyphFormatter.Category> groups = new IdentityHashMap<>();
        List<AbstractSpellPart> values = new ArrayList<>();
        for (AbstractSpellPart part : glyphs) {
            // Null entries are dropped and never reach the sort or the page layout.
            if (part == null) continue;
            GlyphFormatter.Category selected = fallback;
            // Only native categories are tested, and without a break, so the last matching filter
            // wins. For example, a glyph accepted by both the form and the augment filters ends up
            // under augment if augment comes later in the list.
            for (GlyphFormatter.Category definition : GlyphFormatter.CATEGORIES) {
                if (definition.filter().test(part)) selected = definition;
            }
            // Only glyphs left on the fallback move to subform. This includes a glyph whose last
            // match was the effect category itself. A propagating glyph matched by any other
            // category keeps that category.
            if (propagates(part) && selected == fallback) selected = SUBFORM;
            groups.put(part, selected);
            values.add(part);
        }
        // Ties on rank fall back to the localised name, then to the registry id, so the order is
        // fixed even when names repeat.
        Comparator<AbstractSpellPart> base = Comparator
                .comparingInt(ZeroGlyphCatalog::rank)
                .thenComparing(AbstractSpellPart::getLocaleName)
                .thenComparing(p -> p.getRegistryName().toString());
        ToIntFunction<AbstractSpellPart> rank = GlyphCategories::rank;
        // Orders glyphs within each category, using the category's position in `categories` as the
        // group key.
        Comparator<AbstractSpellPart> providerOrder = GlyphPresentation.withinCategories(
                values, base, groups::get, rank, categories::indexOf);
        // Reorders the shared list in place; `arrange` relies on this order when it decides where
        // pages break.
        values.sort(DisplayOrder.categories(values, providerOrder, groups::get, rank,
                categories::indexOf));
        return CategoryGlyphPages.arrange(
                values, 14, 5, AbstractSpellPart::getRegistryName, groups::get);
    }

    /** Category heading button, using Ars Zero's texture for known categories. */
    public static GuiImageButton heading(int x, int y, GlyphFormatter.Category category) {
        // Matched on the category id string, so any category with another id keeps its own blit
        // info.
        ResourceLocation texture = switch (category.id().toString()) {
            case "ars_nouveau:form" -> StaffGuiTextures.GLYPH_CATEGORY_FORM;
            case "ars_nouveau:augment" -> StaffGuiTextures.GLYPH_CATEGORY_AUGMENT;
            case "ars_nouveau:effect" -> StaffGuiTextures.GLYPH_CATEGORY_EFFECT;
            case "ars_nouveau:filter" -> StaffGuiTextures.GLYPH_CATEGORY_FILTER;
            case "ars_nouveau:subform" -> StaffGuiTextures.GLYPH_CATEGORY_PROPAGATE_FILTER;
            default -> null;
        };
        // The press handler does nothing, so the button only shows an icon and a tooltip; sound is
        // turned off as well.
        GuiImageButton button = texture == null
                ? new GuiImageButton(x, y, category.blitInfo(), ignored -> {})
                : new GuiImageButton(x, y, 18, 16, texture, ignored -> {});
        return button.withTooltip(category.tooltip()).disableSound();
    }
}
