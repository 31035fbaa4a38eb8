/*
 * Stand-in for Ars Nouveau's GlyphRegistry: every registered glyph by id. Registering builds the
 * glyph's config spec (a server config file under ars_nouveau/) and registers its glyph item in
 * BuiltInRegistries.ITEM under the same id.
 */
package com.hollingsworth.arsnouveau.api.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.hollingsworth.arsnouveau.ArsNouveau;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class GlyphRegistry {
    private static final Map<ResourceLocation, AbstractSpellPart> SPELLPART_MAP = new ConcurrentHashMap<>();

    public static <T extends AbstractSpellPart> T registerSpell(T part) {
        if (SPELLPART_MAP.putIfAbsent(part.getRegistryName(), part) != null) return part;
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        part.buildConfig(builder);
        part.CONFIG = builder.build();
        if (ArsNouveau.container != null) {
            ArsNouveau.container.registerConfig(ModConfig.Type.SERVER, part.CONFIG,
                    "ars_nouveau/" + part.getRegistryName().getPath() + ".toml");
        }
        if (!BuiltInRegistries.ITEM.containsKey(part.getRegistryName())) {
            Registry.register(BuiltInRegistries.ITEM, part.getRegistryName(), part.getGlyph());
        }
        return part;
    }

    public static AbstractSpellPart getSpellPart(ResourceLocation id) {
        return id == null ? null : SPELLPART_MAP.get(id);
    }

    public static Map<ResourceLocation, AbstractSpellPart> getSpellpartMap() {
        return SPELLPART_MAP;
    }

    private GlyphRegistry() {}
}
