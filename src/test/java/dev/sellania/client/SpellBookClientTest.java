/*
 * J33 spell book: Projectile tab, glyph order and page rows, candidate-glyph errors (a second
 * projectile form's error moved onto it); J34 radial menu slot icon.
 */
package dev.sellania.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.api.registry.SpellCasterRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.client.gui.book.GlyphFormatter;
import com.hollingsworth.arsnouveau.client.gui.book.GuiSpellBook;
import com.hollingsworth.arsnouveau.client.gui.buttons.GlyphButton;
import com.hollingsworth.arsnouveau.client.gui.buttons.GuiImageButton;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.hollingsworth.arsnouveau.common.items.SpellBook;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentPierce;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentSplit;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHeal;
import com.hollingsworth.arsnouveau.common.spell.method.MethodProjectile;
import com.hollingsworth.arsnouveau.common.spell.method.MethodTouch;
import com.hollingsworth.arsnouveau.common.spell.validation.ActionAugmentationPolicyValidator;

import dev.sellania.TestGame;
import dev.sellania.api.glyph.GlyphPresentation;
import dev.sellania.api.projectile.CarrierProfile;
import dev.sellania.api.projectile.ProjectileForm;
import dev.sellania.api.resource.ResourceCharge;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class SpellBookClientTest {
    /** A projectile form that allows one of each other augment. */
    static final class Volley extends AbstractAugment implements ProjectileForm {
        /**
         * Shared instance used by the book and radial tests; the candidate test builds a second
         * Volley with another id so the two can be told apart.
         */
        static final Volley INSTANCE = new Volley(ResourceLocation.fromNamespaceAndPath("conflux_book", "glyph_volley"));
        Volley(ResourceLocation id) { super(id, id.getPath()); }
        @Override public int getDefaultManaCost() { return 0; }
        /**
         * A limit of one for every augment is what turns the second Pierce into an error once
         * Volley joins the spell.
         */
        @Override public int getAugmentLimit(ResourceLocation augment) { return 1; }
        /**
         * The stubs give no projectile replacement and no starting charge; these tests look only
         * at the book and the radial menu.
         */
        @Override public boolean replace(EntityProjectileSpell vanilla, CarrierProfile profile) { return false; }
        @Override public ResourceCharge initialCharge(SpellContext context, List<AbstractAugment> augments) { return null; }
    }

    @Test
    void bookListsGlyphsByCategoryAndNamespaceWithEachHeadingOnANewRow() {
        TestGame.server();
        // Registering the namespace changes where its glyphs sit: the expected rows put
        // glyph_grouped after the Ars Nouveau effects, although its namespace sorts first
        // alphabetically.
        GlyphPresentation.register("a_conflux_book");
        var grouped = new AbstractEffect(ResourceLocation.fromNamespaceAndPath("a_conflux_book", "glyph_grouped"), "Grouped") {
            @Override public int getDefaultManaCost() { return 0; }
            @Override protected Set<AbstractAugment> getCompatibleAugments() { return Set.of(); }
        };
        // The widget positions below are turned back into columns and rows with a step of 18 from
        // an origin of (16, 18).
        var formatter = new GlyphFormatter(0, 0, 6, 7, button -> {});
        // The input is out of order, so the result shows the formatter's own ordering.
        formatter.buildPages(List.of(EffectHeal.INSTANCE, grouped, AugmentPierce.INSTANCE, Volley.INSTANCE,
                MethodTouch.INSTANCE, EffectHarm.INSTANCE, MethodProjectile.INSTANCE, AugmentAmplify.INSTANCE));
        List<String> shown = new ArrayList<>();
        // Each widget on the first page becomes "path@column,row", with '#' standing for a heading
        // widget.
        for (var widget : formatter.getPages().getFirst())
            shown.add((widget instanceof GlyphButton glyph ? glyph.abstractSpellPart.getRegistryName().getPath() : "#")
                    + "@" + (widget.getX() - 16) / 18 + "," + (widget.getY() - 18) / 18);
        // Each heading opens a new row at column 0: methods, then the Projectile tab holding
        // Volley, then the other augments, then the effects, so Volley is listed under its own tab
        // and not among the augments.
        assertEquals(List.of("#@0,0", "glyph_projectile@1,0", "glyph_touch@2,0", "#@0,1", "glyph_volley@1,1",
                "#@0,2", "glyph_amplify@1,2", "glyph_pierce@2,2",
                "#@0,3", "glyph_harm@1,3", "glyph_heal@2,3", "glyph_grouped@3,3"), shown);
        // The Projectile tab's heading shows the augment icon recoloured to the projectile colour.
        var tab = ((GuiImageButton) formatter.getPages().getFirst().get(3)).image.location();
        assertEquals(ResourceLocation.fromNamespaceAndPath("ars_conflux", "dynamic/projectile_category"), tab);
        // Reading pixel (0, 0) shows that the recoloured texture was built and registered under
        // that id.
        assertEquals(0xFF1C1C1C, Minecraft.getInstance().getTextureManager().getTexture(tab).getPixels().getPixelRGBA(0, 0));
    }

    @Test
    void candidateThatBreaksAnEarlierGlyphCarriesThatError() {
        TestGame.server();
        var book = new GuiSpellBook(InteractionHand.MAIN_HAND);
        // Two Pierce are valid on their own, so neither the book nor the Split button has errors
        // yet.
        book.spell = new ArrayList<>(List.of(MethodProjectile.INSTANCE, AugmentPierce.INSTANCE, AugmentPierce.INSTANCE));
        var volley = new GlyphButton(0, 0, Volley.INSTANCE, button -> {});
        var split = new GlyphButton(0, 0, AugmentSplit.INSTANCE, button -> {});
        book.glyphButtons = List.of(volley, split);
        book.validate();
        assertTrue(book.validationErrors.isEmpty());
        assertTrue(split.validationErrors.isEmpty());
        // Adding Volley limits Pierce to one: the second Pierce's error moves onto Volley.
        var raw = new ActionAugmentationPolicyValidator().validate(new ArrayList<>(List.of(MethodProjectile.INSTANCE,
                AugmentPierce.INSTANCE, AugmentPierce.INSTANCE, Volley.INSTANCE)));
        // The raw errors point at Volley (position 3) and at the second Pierce (position 2).
        assertEquals(List.of(3, 2), raw.stream().map(e -> e.getPosition()).toList());
        // The button holds both errors, each moved to position 3 with Volley as its spell part,
        // while the second one keeps the raw message about Pierce.
        assertEquals(2, volley.validationErrors.size());
        for (var error : volley.validationErrors) {
            assertEquals(3, error.getPosition());
            assertSame(Volley.INSTANCE, error.getSpellPart());
        }
        assertEquals(raw.get(1).makeTextComponentAdding(), volley.validationErrors.get(1).makeTextComponentAdding());

        // A second form in the phrase: the one-payload error at the phrase start moves onto it.
        book.spell = new ArrayList<>(List.of(EffectHarm.INSTANCE, MethodProjectile.INSTANCE, Volley.INSTANCE));
        // A separate form instance, so the assertions can tell the candidate from the Volley
        // already in the spell.
        var form = new Volley(ResourceLocation.fromNamespaceAndPath("conflux_book", "glyph_second"));
        var second = new GlyphButton(0, 0, form, button -> {});
        book.glyphButtons = List.of(second);
        book.validate();
        // The candidate may carry other errors too, so only those whose message holds the
        // one_payload translation key are counted.
        var payload = second.validationErrors.stream()
                .filter(error -> error.makeTextComponentAdding().toString().contains("ars_conflux.validation.one_payload")).toList();
        assertEquals(1, payload.size());
        // Position 3 is where the candidate would be appended after the three existing parts.
        assertEquals(3, payload.getFirst().getPosition());
        assertSame(form, payload.getFirst().getSpellPart());
    }

    @Test
    void radialSlotShowsTheSpellsProjectileForm() {
        TestGame.server();
        var item = (SpellBook) BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "novice_spell_book"));
        var stack = new ItemStack(item);
        // Slot 0 holds a projectile spell with Volley, slot 1 a touch heal with no form.
        SpellCasterRegistry.from(stack).setSpell(new Spell(MethodProjectile.INSTANCE, Volley.INSTANCE, EffectHarm.INSTANCE), 0)
                .setSpell(new Spell(MethodTouch.INSTANCE, EffectHeal.INSTANCE), 1);
        var slots = item.getRadialMenuSlotsForSpellpart(stack);
        // The form becomes the main icon with the Projectile method as its secondary icon, while
        // the spell without a form keeps its effect as the main icon.
        assertSame(Volley.INSTANCE, slots.get(0).primarySlotIcon());
        assertEquals(List.<AbstractSpellPart>of(MethodProjectile.INSTANCE), slots.get(0).secondarySlotIcons());
        assertSame(EffectHeal.INSTANCE, slots.get(1).primarySlotIcon());
    }
}
