/* Stand-in for Ars Controle's WarpingSpellPrismBlock: a spell prism that sends projectiles on into another level. */
package dev.qther.ars_controle.block;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import net.minecraft.server.level.ServerLevel;

public final class WarpingSpellPrismBlock {
    private WarpingSpellPrismBlock() {}

    /** Replaces the projectile with a copy in {@code destination} at the same position and motion. */
    public static EntityProjectileSpell changeSpellLevel(ServerLevel destination, EntityProjectileSpell carrier) {
        EntityProjectileSpell copy = new EntityProjectileSpell(destination, carrier.resolver());
        copy.setPos(carrier.getX(), carrier.getY(), carrier.getZ());
        copy.setDeltaMovement(carrier.getDeltaMovement());
        carrier.discard();
        destination.addFreshEntity(copy);
        return copy;
    }
}
