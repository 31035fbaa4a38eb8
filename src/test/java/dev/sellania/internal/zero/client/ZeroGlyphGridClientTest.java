/*
 * J37 (client): on Ars Zero's staff screen the glyphs are laid out by ZeroGlyphCatalog: each page
 * has category headings, and paging with the arrows shows every glyph exactly once.
 */
package dev.sellania.internal.zero.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.ars_zero.client.gui.AbstractMultiPhaseCastDeviceScreen;
import com.github.ars_zero.client.gui.buttons.StaffArrowButton;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.client.gui.buttons.GlyphButton;
import com.hollingsworth.arsnouveau.client.gui.buttons.GuiImageButton;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.method.MethodSelf;

import dev.sellania.TestGame;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;

import org.junit.jupiter.api.Test;

class ZeroGlyphGridClientTest {
    /**
     * Exposes the screen's child widgets filtered by type, so the test can find the glyph buttons,
     * the heading images and the two arrows.
     */
    static final class Staff extends AbstractMultiPhaseCastDeviceScreen {
        Staff(List<AbstractSpellPart> glyphs) { super(InteractionHand.MAIN_HAND, glyphs); }
        <T> List<T> widgets(Class<T> type) { return children().stream().filter(type::isInstance).map(type::cast).toList(); }
        /**
         * The arrow with the given next flag is looked up, and orElseThrow fails the test if that
         * arrow is absent.
         */
        StaffArrowButton arrow(boolean next) { return widgets(StaffArrowButton.class).stream().filter(a -> a.next == next).findFirst().orElseThrow(); }
    }

    @Test
    void pagesHaveHeadingsAndArrowsReachEveryGlyph() {
        // Called only for its side effects before any glyph or screen is built.
        TestGame.server();
        List<AbstractSpellPart> glyphs = new ArrayList<>(List.of(MethodSelf.INSTANCE, AugmentAmplify.INSTANCE));
        // Together with the two built-in glyphs this makes 92 glyphs, enough to need more than one
        // page, as checked after the loop.
        for (int i = 0; i < 90; i++) glyphs.add(new AbstractEffect(ResourceLocation.fromNamespaceAndPath("ars_conflux_test", "effect_" + i), "Effect " + i) {
            @Override public int getDefaultManaCost() { return 0; }
            @Override public Set<AbstractAugment> getCompatibleAugments() { return Set.of(); }
        });
        Staff staff = new Staff(glyphs);
        staff.initScreen();
        // On the first page the previous arrow is hidden.
        assertFalse(staff.arrow(false).visible);
        List<AbstractSpellPart> shown = new ArrayList<>();
        int pages = 0;
        while (true) {
            pages++;
            // Each page must show at least one image button that is not an arrow; these are
            // counted as the category headings.
            assertFalse(staff.widgets(GuiImageButton.class).stream().filter(b -> !(b instanceof StaffArrowButton)).toList().isEmpty(), "headings");
            staff.widgets(GlyphButton.class).forEach(button -> shown.add(button.abstractSpellPart));
            // The loop ends on the first page whose next arrow is hidden, after that page's glyphs
            // have been collected.
            if (!staff.arrow(true).visible) break;
            staff.arrow(true).onPress();
            assertTrue(staff.arrow(false).visible);
        }
        assertTrue(pages > 1);
        // Equal sizes together with containsAll over 92 distinct glyphs mean every glyph was shown
        // exactly once and none was repeated.
        assertEquals(glyphs.size(), shown.size());
        assertTrue(shown.containsAll(glyphs));
    }
}
