/* Stand-in for Ars Elemental's RainbowPrismLens: a spell prism lens that turns passing projectiles rainbow-coloured. */
package alexthw.ars_elemental.common.blocks.prism;

import com.hollingsworth.arsnouveau.client.particle.RainbowParticleColor;
import com.hollingsworth.arsnouveau.common.entity.ColoredProjectile;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class RainbowPrismLens {
    /** Only projectiles that are not rainbow yet are converted. */
    public boolean canConvert(EntityProjectileSpell spell, Level level, BlockPos pos) {
        return !spell.isRainbow();
    }

    /** Recolours the projectile and sends it on along {@code direction} at its current speed. */
    public void shoot(ServerLevel world, BlockPos pos, EntityProjectileSpell spell, Vec3 direction) {
        spell.getEntityData().set(ColoredProjectile.PARTICLE_TAG, new RainbowParticleColor(255, 0, 0).serialize());
        float speed = (float) Math.max(0.5, spell.getDeltaMovement().length());
        spell.shoot(direction.x, direction.y, direction.z, speed, 0.0F);
    }
}
