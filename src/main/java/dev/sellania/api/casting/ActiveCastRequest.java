/*
 * Bundles the spell, caster and origin of an active cast; the constructor rejects a null in any of
 * the three.
 */
package dev.sellania.api.casting;

import com.hollingsworth.arsnouveau.api.spell.Spell;

import java.util.Objects;

import net.minecraft.world.entity.LivingEntity;

public record ActiveCastRequest(Spell spell, LivingEntity caster, ActiveCastSource source) {
    public ActiveCastRequest {
        Objects.requireNonNull(spell);
        Objects.requireNonNull(caster);
        Objects.requireNonNull(source);
    }
}
