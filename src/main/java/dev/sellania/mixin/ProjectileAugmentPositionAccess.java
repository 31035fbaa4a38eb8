/*
 * Exposes the position index and spell part of a phrase entry, so the projectile limit check can
 * locate and name each excess augment.
 */
package dev.sellania.mixin;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.common.spell.validation.SpellPhraseValidator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = SpellPhraseValidator.SpellPhrase.SpellPartPosition.class, remap = false)
public interface ProjectileAugmentPositionAccess {

    @Accessor("position")
    int conflux$position();

    @Accessor("spellPart")
    AbstractSpellPart conflux$spellPart();
}
