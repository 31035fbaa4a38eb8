/* Stand-in for hex-ars-link's OpTouchCast: the pattern that casts a pattern resolver's spell on a touched entity or block. */
package io.yukkuric.hex_ars_link.action;

import at.petrak.hexcasting.api.casting.eval.CastingEnvironment;

import io.yukkuric.hex_ars_link.env.ars.PatternResolver;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public final class OpTouchCast {
    private OpTouchCast() {}

    public static final class Action {
        private final PatternResolver resolver;
        private final HitResult target;

        public Action(PatternResolver resolver, HitResult target) {
            this.resolver = resolver;
            this.target = target;
        }

        public PatternResolver getResolver() {
            return resolver;
        }

        public void cast(CastingEnvironment env) {
            if (target instanceof EntityHitResult entity) {
                resolver.onCastOnEntity(ItemStack.EMPTY, entity.getEntity(), InteractionHand.MAIN_HAND);
            } else if (target instanceof BlockHitResult block) {
                resolver.onCastOnBlock(block);
            }
        }
    }
}
