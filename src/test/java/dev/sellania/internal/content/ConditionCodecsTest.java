/*
 * J6: the three condition codecs the mod registers decode from JSON and test from the glyph
 * registry and the startup options (both optional parts are on in the test startup file).
 */
package dev.sellania.internal.content;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import dev.sellania.TestGame;

import net.minecraft.resources.ResourceLocation;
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
}
