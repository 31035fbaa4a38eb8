/*
 * J32 framed glyph icons in GUI slots (frame pixels, cache, fading, rebuilt on reload), J36 glyph
 * visuals provider icons, and J2's client part (client config file values read after load).
 */
package dev.sellania.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.client.gui.utils.RenderUtils;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.sellania.TestGame;
import dev.sellania.api.glyph.GlyphIcon;
import dev.sellania.api.glyph.GlyphVisuals;
import dev.sellania.config.ConfluxClientConfig;
import dev.sellania.glyph.MethodNearbyAllies;
import dev.sellania.internal.presentation.GlyphFrameStyle;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

import org.junit.jupiter.api.Test;

class GlyphIconClientTest {
    /**
     * Client config file that the tests edit in place and always restore, so later tests see the
     * defaults.
     */
    private static final Path FILE = Path.of("config/ars_conflux-client.toml");

    /**
     * Replaces one exact fragment of the client config file and reloads the client configs; the
     * assertion fails at once if the fragment is absent, for example when an earlier edit was left
     * in place.
     */
    private static void config(String from, String to) throws Exception {
        String text = Files.readString(FILE);
        assertTrue(text.contains(from), from);
        Files.writeString(FILE, text.replace(from, to));
        StandInLoader.loadConfigs(ModConfig.Type.CLIENT);
    }

    /** Draws the stack as Ars' book slots do and returns the batches put on screen, in order. */
    private static List<MultiBufferSource.Batch> draw(ItemStack stack, boolean glass) {
        var buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        // Clearing the recorded batches first means the returned list holds only this draw's
        // batches.
        buffers.drawn.clear();
        var renderer = new ItemRenderer();
        var model = renderer.getModel(stack, null, null, 0);
        RenderUtils.renderItemModel(new PoseStack(), stack, 0xF000F0, 0, 0, 0, model, renderer, glass, -1);
        // Ending both render types flushes the cutout and the translucent emissive batches into
        // drawn, whichever one renderItemModel used.
        buffers.endBatch(RenderType.entityCutout(model.texture()));
        buffers.endBatch(RenderType.entityTranslucentEmissive(model.texture(), false));
        // A copy is returned because drawn is cleared again by the next draw.
        return List.copyOf(buffers.drawn);
    }

    private static ResourceLocation texture(MultiBufferSource.Batch batch) {
        // Takes the text between the first '[' and the final character, so it relies on the type's
        // name ending in ']'.
        String name = batch.type.toString(); // e.g. text_see_through[minecraft:dynamic/...]
        return ResourceLocation.parse(name.substring(name.indexOf('[') + 1, name.length() - 1));
    }

    @Test
    void glyphSlotGetsTintedCachedFrameThatFadesAndIsRebuiltOnReload() throws Exception {
        TestGame.server();
        var textures = Minecraft.getInstance().getTextureManager();
        var stack = new ItemStack(MethodNearbyAllies.INSTANCE.getGlyph());
        // CUSTOM mode makes the shape colour come from shape_color; the colour is put back later
        // in the test and the mode in the finally block.
        config("color_mode = \"ARS_TYPE\"", "color_mode = \"CUSTOM\"");
        config("shape_color = \"#B045E5\"", "shape_color = \"#336699\"");
        try {
            // The getter gives the parsed hex colour as 0xRRGGBB.
            assertEquals(0x336699, ConfluxClientConfig.style().color(GlyphFrameStyle.Category.SHAPE));
            // With glass on, batch 0 is the frame and batch 1 the glyph model.
            var faded = draw(stack, true);
            // The frame's texture id is kept to show that the cache reuses it and that a reload
            // drops it.
            var frame = texture(faded.get(0));
            var pixels = textures.getTexture(frame).getPixels();
            // The two-pixel ring takes the shape colour (red in the low byte), the centre the template.
            assertEquals(0xFF996633, pixels.getPixelRGBA(0, 0));
            // (14, 9) must also fall inside the two-pixel ring, so changing the frame size or ring
            // width moves these probe pixels.
            assertEquals(0xFF996633, pixels.getPixelRGBA(14, 9));
            assertEquals(0xFF8B8B8B, pixels.getPixelRGBA(2, 2));
            // Transparency on: frame and centred, shrunk glyph model both drawn at a quarter alpha.
            var model = faded.get(1);
            // Alpha is the top byte of the vertex colour; 64 is a quarter of 256.
            assertEquals(64, faded.get(0).vertices.get(0).color >>> 24);
            assertEquals(64, model.vertices.get(0).color >>> 24);
            assertTrue(model.type.toString().startsWith("entity_translucent_emissive["), model.type.toString());
            // The model is shrunk to 0.75 of a unit quad centred on zero, so its first corner sits
            // at -0.5 x 0.75 = -0.375.
            assertEquals(-0.375F, model.vertices.get(0).x, 1e-6);

            // Drawing without glass reuses the same cached frame at full alpha 255 and moves the
            // model to the cutout render type.
            var opaque = draw(stack, false);
            assertEquals(frame, texture(opaque.get(0)));
            assertEquals(255, opaque.get(0).vertices.get(0).color >>> 24);
            assertTrue(opaque.get(1).type.toString().startsWith("entity_cutout["));

            // Setting the colour back gives a different frame id, so the cache is keyed by colour
            // and a fresh texture is built.
            config("shape_color = \"#336699\"", "shape_color = \"#B045E5\"");
            assertNotEquals(frame, texture(draw(stack, false).get(0)));

            List<PreparableReloadListener> listeners = new ArrayList<>();
            // Collects every listener the client reload registration event yields and runs them
            // against the resource manager, as a resource reload does.
            StandInLoader.postModBusEvent(RegisterClientReloadListenersEvent::new).forEach(e -> listeners.addAll(e.getListeners()));
            StandInLoader.reload(listeners, Minecraft.getInstance().getResourceManager());
            // After the reload the texture manager no longer holds the old frame, so cached frames
            // are released on reload.
            assertNull(textures.getTexture(frame));
        } finally {
            // Runs even when an assertion fails, so the mode never stays CUSTOM.
            config("color_mode = \"CUSTOM\"", "color_mode = \"ARS_TYPE\"");
        }
    }

    @Test
    void providerIconIsDrawnInTheFrameCentreAtTheConfiguredScale() {
        TestGame.server();
        // harm exists in the resources while missing does not, which sets up the fallback case
        // below.
        var harm = ResourceLocation.fromNamespaceAndPath("ars_nouveau", "textures/item/harm.png");
        var missing = ResourceLocation.fromNamespaceAndPath("conflux_icons", "textures/item/missing.png");
        // The provider serves the conflux_icons namespace; 0.5 is the scale that the vertex checks
        // below multiply in.
        GlyphVisuals.register("conflux_icons", part -> GlyphIcon.texture(
                part.getRegistryName().getPath().equals("glyph_shown") ? harm : missing).placed(0.5, 0, 0));
        var shown = draw(new ItemStack(effect("glyph_shown").getGlyph()), false);
        // Two batches only, the frame and the icon, so the glyph's own model is not drawn.
        assertEquals(2, shown.size());
        // The frame spans the whole unit quad, starting at -0.5.
        assertEquals(-0.5F, shown.get(0).vertices.get(0).x, 1e-6);
        assertEquals(harm, texture(shown.get(1)));
        assertEquals(-0.1875F, shown.get(1).vertices.get(0).x, 1e-6); // 0.75 centre scale x 0.5
        // The opposite corner mirrors the first: 0.5 x 0.75 x 0.5 = 0.1875.
        assertEquals(0.1875F, shown.get(1).vertices.get(2).y, 1e-6);
        // An icon whose texture is not in the resources gives way to the glyph's own model.
        var fallback = draw(new ItemStack(effect("glyph_unshown").getGlyph()), false);
        assertTrue(fallback.get(1).type.toString().startsWith("entity_cutout["));
        // The fallback model keeps the ordinary 0.75 shrink.
        assertEquals(-0.375F, fallback.get(1).vertices.get(0).x, 1e-6);
    }

    /**
     * Builds a zero-cost effect in the conflux_icons namespace so the registered provider supplies
     * its icon.
     */
    private static AbstractEffect effect(String path) {
        return new AbstractEffect(ResourceLocation.fromNamespaceAndPath("conflux_icons", path), path) {
            @Override public int getDefaultManaCost() { return 0; }
            @Override protected Set<AbstractAugment> getCompatibleAugments() { return Set.of(); }
        };
    }
}
