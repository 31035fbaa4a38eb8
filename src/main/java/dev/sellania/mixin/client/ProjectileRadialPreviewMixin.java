/*
 * Wraps the RadialMenuSlot constructor call inside SpellBook.getRadialMenuSlotsForSpellpart and
 * uses the Spell local captured there to choose the icon. SpellPreviewSelection.payload receives
 * the spell's parts plus three tests: augment type, effect type and projectile category. Only the
 * icon argument can change; the label and part list always pass through untouched.
 */
package dev.sellania.mixin.client;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.client.gui.radial_menu.RadialMenuSlot;
import com.hollingsworth.arsnouveau.common.items.SpellBook;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import dev.sellania.api.glyph.ArsSpellAccess;
import dev.sellania.api.glyph.GlyphCategories;
import dev.sellania.internal.presentation.SpellPreviewSelection;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Makes Ars Nouveau's Spell Book radial slots show the payload glyph selected from the spell,
 * falling back to the original primary icon when no payload is found.
 */
@Mixin(value = SpellBook.class, remap = false)
public abstract class ProjectileRadialPreviewMixin {
    @WrapOperation(method = "getRadialMenuSlotsForSpellpart",
            at = @At(value = "NEW", target = "com/hollingsworth/arsnouveau/client/gui/radial_menu/RadialMenuSlot"))
    private RadialMenuSlot<AbstractSpellPart> conflux$payload(
            String label, Object primary, List<AbstractSpellPart> parts,
            Operation<RadialMenuSlot<AbstractSpellPart>> slot, @Local Spell spell) {
        AbstractSpellPart payload = SpellPreviewSelection.payload(ArsSpellAccess.parts(spell),
                AbstractAugment.class::isInstance, AbstractEffect.class::isInstance,
                GlyphCategories::projectile);
        // When no payload is found, the Object-typed primary is forwarded as-is, so the wrapped
        // constructor receives exactly its original arguments.
        return slot.call(label, payload == null ? primary : payload, parts);
    }
}
