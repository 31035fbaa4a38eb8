/* Stand-in for hex-ars-link's OpShootCast: the pattern that launches a pattern resolver's spell from its caster. */
package io.yukkuric.hex_ars_link.action;

import at.petrak.hexcasting.api.casting.eval.CastingEnvironment;

import io.yukkuric.hex_ars_link.env.ars.PatternResolver;

import net.minecraft.world.item.ItemStack;

public final class OpShootCast {
    private OpShootCast() {}

    public static final class Action {
        private final PatternResolver resolver;

        public Action(PatternResolver resolver) {
            this.resolver = resolver;
        }

        public PatternResolver getResolver() {
            return resolver;
        }

        public void cast(CastingEnvironment env) {
            resolver.onCast(ItemStack.EMPTY, env.getWorld());
        }
    }
}
