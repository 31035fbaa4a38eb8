/* Stand-in for Hex Casting's CastingEnvironment: where a hex runs, who casts it and where its media comes from. */
package at.petrak.hexcasting.api.casting.eval;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public abstract class CastingEnvironment {
    protected final ServerLevel world;

    protected CastingEnvironment(ServerLevel world) {
        this.world = world;
    }

    public ServerLevel getWorld() {
        return world;
    }

    public abstract LivingEntity getCastingEntity();

    /** Takes up to {@code cost} media (unless simulating) and returns the part left unpaid. */
    public abstract long extractMedia(long cost, boolean simulate);
}
