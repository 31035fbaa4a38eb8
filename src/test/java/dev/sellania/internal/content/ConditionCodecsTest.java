/*
 * J6: the three condition codecs the mod registers decode from JSON and test from the glyph
 * registry and the startup options (both optional parts are on in the test startup file), and
 * keep the mod's optional glyph recipes in or out of the server's recipe manager, /reload included.
 */
package dev.sellania.internal.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import dev.sellania.TestGame;
import dev.sellania.config.ConfluxStartupConfig;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

class ConditionCodecsTest {
    private static ICondition decode(String type, String json) {
        var codec = NeoForgeRegistries.CONDITION_SERIALIZERS.get(ResourceLocation.fromNamespaceAndPath("ars_conflux", type));
        return codec.codec().parse(JsonOps.INSTANCE, JsonParser.parseString(json)).getOrThrow();
    }

    @Test
    void codecsDecodeAndTest() {
        TestGame.server();
        var context = ICondition.IContext.EMPTY;
        assertTrue(decode("glyph_registered", "{\"glyph\": \"ars_nouveau:glyph_harm\"}").test(context));
        assertTrue(!decode("glyph_registered", "{\"glyph\": \"ars_nouveau:glyph_unknown\"}").test(context));
        assertTrue(decode("nearby_allies_enabled", "{}").test(context));
        assertTrue(decode("elemental_phalanx_enabled", "{}").test(context));
    }

    @Test
    void optionalGlyphRecipesFollowTheirConditions() {
        var server = TestGame.server();
        var optional = List.of("glyph_carian_phalanx", "glyph_nearby_allies", "glyph_propagate_carian_phalanx",
                "glyph_propagate_nearby_allies");
        assertEquals(optional, recipes(server.getRecipeManager()));
        ConfluxStartupConfig.NEARBY_ALLIES.set(false);
        ConfluxStartupConfig.ELEMENTAL_PHALANX.set(false);
        try {
            server.runCommand("/reload");
            // The propagate forms stay: their glyphs were registered at startup.
            assertEquals(List.of("glyph_propagate_carian_phalanx", "glyph_propagate_nearby_allies"),
                    recipes(server.getRecipeManager()));
        } finally {
            ConfluxStartupConfig.NEARBY_ALLIES.set(true);
            ConfluxStartupConfig.ELEMENTAL_PHALANX.set(true);
            server.runCommand("/reload");
        }
        assertEquals(optional, recipes(server.getRecipeManager()));
    }

    private static List<String> recipes(RecipeManager manager) {
        return manager.getRecipes().stream().filter(holder -> holder.id().getNamespace().equals("ars_conflux"))
                .map(holder -> holder.id().getPath()).sorted().toList();
    }
}
