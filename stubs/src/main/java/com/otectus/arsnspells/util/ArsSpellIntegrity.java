/* Stand-in for Ars 'n' Spells' ArsSpellIntegrity: lists the glyphs of an encoded spell that are unknown or blacklisted. */
package com.otectus.arsnspells.util;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public final class ArsSpellIntegrity {
    /** Glyph ids that may not be cross-cast. */
    public static final Set<String> BLACKLIST = ConcurrentHashMap.newKeySet();

    private ArsSpellIntegrity() {}

    /** The glyph ids of a spell tag {recipe: {size, part0, part1, ...}}, in order. */
    public static List<String> glyphIds(CompoundTag spell) {
        CompoundTag recipe = spell.getCompound("recipe");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < recipe.getInt("size"); i++) ids.add(recipe.getString("part" + i));
        return ids;
    }

    public static List<String> missingGlyphIds(CompoundTag spell) {
        return glyphIds(spell).stream().filter(id -> {
            ResourceLocation rl = ResourceLocation.tryParse(id);
            return rl == null || GlyphRegistry.getSpellPart(rl) == null;
        }).toList();
    }

    public static List<String> blacklistedGlyphIds(CompoundTag spell) {
        return glyphIds(spell).stream().filter(BLACKLIST::contains).toList();
    }
}
