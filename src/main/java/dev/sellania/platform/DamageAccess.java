/*
 * Bridges spell damage to Ars Nouveau. bonus reads the caster's spell damage bonus attribute, and
 * pre and post fire Ars' spell damage events on the NeoForge bus. pre returns its event after all
 * listeners have run, so a caller can read back whatever they changed before dealing damage and
 * then report the final amount through post.
 */
package dev.sellania.platform;

import com.hollingsworth.arsnouveau.api.event.SpellDamageEvent;
import com.hollingsworth.arsnouveau.api.perk.PerkAttributes;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.NeoForge;

/** Spell-damage interop with Ars Nouveau's attributes and damage events. */
public final class DamageAccess {

    /** The caster's SPELL_DAMAGE_BONUS value, or 0 when the caster lacks the attribute. */
    public static double bonus(LivingEntity caster) {
        // The hasAttribute check keeps getAttributeValue from being asked for an attribute that is
        // not in the caster's attribute map.
        return caster.getAttributes().hasAttribute(PerkAttributes.SPELL_DAMAGE_BONUS)
                ? caster.getAttributeValue(PerkAttributes.SPELL_DAMAGE_BONUS) : 0.0;
    }

    /** Post SpellDamageEvent.Pre on the NeoForge event bus and return it. */
    public static SpellDamageEvent.Pre pre(DamageSource source, LivingEntity caster,
            Entity victim, float amount, SpellContext context) {
        SpellDamageEvent.Pre event = new SpellDamageEvent.Pre(source, caster, victim, amount, context);
        NeoForge.EVENT_BUS.post(event);
        return event;
    }

    /** Post SpellDamageEvent.Post on the NeoForge event bus. */
    public static void post(DamageSource source, LivingEntity caster, Entity victim,
            float amount, SpellContext context) {
        NeoForge.EVENT_BUS.post(new SpellDamageEvent.Post(source, caster, victim, amount, context));
    }

    private DamageAccess() {}
}
