/*
 * Holds one predicate per glyph id; useful looks the predicate up by the glyph's registry name and
 * tests it against caster and target.
 */
package dev.sellania.api.glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/** Per-glyph checks of whether casting from a caster on a recipient is useful. */
public final class GlyphConditions {
    private static final Map<ResourceLocation, BiPredicate<LivingEntity, LivingEntity>> CHECKS = new ConcurrentHashMap<>();

    private GlyphConditions() {}

    public static void declare(ResourceLocation glyph, BiPredicate<LivingEntity, LivingEntity> useful) {
        // Each glyph gets at most one check; a second declaration throws even when it passes the
        // same predicate.
        if (CHECKS.putIfAbsent(Objects.requireNonNull(glyph), Objects.requireNonNull(useful)) != null)
            throw new IllegalArgumentException("Duplicate glyph condition: " + glyph);
    }

    public static boolean useful(AbstractSpellPart glyph, LivingEntity caster, LivingEntity target) {
        var useful = glyph == null ? null : CHECKS.get(glyph.getRegistryName());
        // A null glyph, or a glyph with no check, counts as useful, so a missing check never
        // blocks a cast.
        return useful == null || useful.test(caster, target);
    }
}
