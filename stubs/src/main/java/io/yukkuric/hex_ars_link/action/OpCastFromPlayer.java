/* Stand-in for hex-ars-link's OpCastFromPlayer: the pattern that casts a player's Ars spell from a hex. */
package io.yukkuric.hex_ars_link.action;

import at.petrak.hexcasting.api.casting.eval.CastingEnvironment;

import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;

import io.yukkuric.hex_ars_link.env.ars.PatternResolver;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class OpCastFromPlayer {
    private OpCastFromPlayer() {}

    /** The pending effect: cast {@code spell} as {@code owner} through a pattern resolver. */
    public static final class Action {
        private final LivingEntity owner;
        private final Spell spell;

        public Action(LivingEntity owner, Spell spell) {
            this.owner = owner;
            this.spell = spell;
        }

        public LivingEntity getOwner() {
            return owner;
        }

        public Spell getSpell() {
            return spell;
        }

        public void cast(CastingEnvironment env) {
            var context = new SpellContext(env.getWorld(), spell, owner, LivingCaster.from(owner));
            new PatternResolver(context, env, 0).onCast(ItemStack.EMPTY, env.getWorld());
        }
    }
}
