/*
 * Regroups glyphs before the formatter sorts them. Each glyph gets the index of the last category
 * filter it matches, or a value past every category, and the formatter's own comparator is applied
 * within those groups through `GlyphPresentation.withinCategories`.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.client.gui.book.GlyphFormatter;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.sellania.api.glyph.GlyphCategories;
import dev.sellania.api.glyph.GlyphPresentation;
import dev.sellania.client.ProjectileGlyphCategory;

import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GlyphFormatter.class, remap = false)
public abstract class GlyphFormatterOrderMixin {
    @Inject(method = "buildSortedWidgets", at = @At("HEAD"))
    private void conflux$category(List<AbstractSpellPart> glyphs, CallbackInfo ci) {
        // Runs at the head of `buildSortedWidgets`, before the category list is read in the sort
        // wrapper.
        ProjectileGlyphCategory.prepare();
    }

    @WrapOperation(method = "buildSortedWidgets", at = @At(value = "INVOKE",
            target = "Ljava/util/List;sort(Ljava/util/Comparator;)V"))
    private void conflux$groupProviders(List<AbstractSpellPart> glyphs,
            Comparator<AbstractSpellPart> comparator, Operation<Void> original) {
        List<GlyphFormatter.Category> categories = List.copyOf(GlyphFormatter.CATEGORIES);
        IdentityHashMap<AbstractSpellPart, Integer> groups = new IdentityHashMap<>();
        for (AbstractSpellPart glyph : glyphs) {
            // Uncategorised glyphs are placed after every category and split by type index. For
            // example, with four categories, a glyph with type index 2 gets group 6.
            int group = categories.size() + glyph.getTypeIndex();
            for (int i = 0; i < categories.size(); i++) {
                // There is no break, so the last matching category decides the group.
                if (categories.get(i).filter().test(glyph)) group = i;
            }
            groups.put(glyph, group);
        }
        // The group number itself is used as the order key, so groups sort in ascending numeric
        // order.
        original.call(glyphs, GlyphPresentation.withinCategories(
                glyphs, comparator, groups::get, GlyphCategories::rank, category -> category));
    }
}
