/* Stand-in for Ars Zero's GravitySuppression: switches an entity's gravity off while its attachment is active, and back. */
package com.github.ars_zero.common.gravity;

import com.github.ars_zero.common.attachment.GravitySuppressionAttachment;

import net.minecraft.world.entity.Entity;

public final class GravitySuppression {
    private GravitySuppression() {}

    /** While active, keeps the entity weightless. */
    public static void enforce(Entity entity, GravitySuppressionAttachment attachment) {
        if (attachment.isActive()) entity.setNoGravity(true);
    }

    /** Gives the entity the gravity setting it had before suppression began. */
    public static void restore(Entity entity, GravitySuppressionAttachment attachment) {
        if (attachment.isActive()) entity.setNoGravity(attachment.wasNoGravity());
    }
}
