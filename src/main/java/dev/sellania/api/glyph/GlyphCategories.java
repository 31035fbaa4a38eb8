/*
 * Assigns glyph display ranks: cast forms get 0, projectile-form glyphs 2, augments 3, and every
 * other glyph keeps the type index it reports.
 */
package dev.sellania.api.glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import dev.sellania.api.projectile.ProjectileForm;

/** Glyph category checks and their display ranks. */
public final class GlyphCategories {
    public static boolean projectile(AbstractSpellPart glyph) { return glyph instanceof ProjectileForm; }

    public static int rank(AbstractSpellPart glyph) {
        if (glyph instanceof AbstractCastMethod) return 0;
        // Checked before augments, so a projectile form that is also an augment ranks 2.
        if (projectile(glyph)) return 2;
        if (glyph instanceof AbstractAugment) return 3;
        return glyph.getTypeIndex();
    }

    private GlyphCategories() {}
}
