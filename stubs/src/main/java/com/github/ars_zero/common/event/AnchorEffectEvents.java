/* Stand-in for Ars Zero's AnchorEffectEvents: lets go of an entity anchored by any live multi-phase cast. */
package com.github.ars_zero.common.event;

import com.github.ars_zero.common.spell.MultiPhaseCastContext;
import com.github.ars_zero.common.spell.MultiPhaseCastContextRegistry;
import com.github.ars_zero.common.spell.SpellResult;

import net.minecraft.world.entity.Entity;

public final class AnchorEffectEvents {
    private AnchorEffectEvents() {}

    /** Restores gravity and physics of the target if some live cast holds it among its begin results. */
    public static void breakAnchorsTargeting(Entity target) {
        for (MultiPhaseCastContext context : MultiPhaseCastContextRegistry.all()) {
            for (SpellResult result : context.beginResults) {
                if (result.targetEntity == target) {
                    target.setNoGravity(false);
                    target.noPhysics = false;
                }
            }
        }
    }
}
