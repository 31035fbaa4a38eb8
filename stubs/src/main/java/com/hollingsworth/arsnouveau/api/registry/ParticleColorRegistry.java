/* Stand-in for Ars Nouveau's ParticleColorRegistry: reads a particle colour from its saved tag. */
package com.hollingsworth.arsnouveau.api.registry;

import com.hollingsworth.arsnouveau.client.particle.ParticleColor;
import com.hollingsworth.arsnouveau.client.particle.RainbowParticleColor;

import net.minecraft.nbt.CompoundTag;

public final class ParticleColorRegistry {
    /** A tag of type "rainbow" gives a rainbow colour, any other its r, g, b values. */
    public static ParticleColor from(CompoundTag tag) {
        if ("rainbow".equals(tag.getString("type"))) {
            return new RainbowParticleColor(tag.getInt("r"), tag.getInt("g"), tag.getInt("b"));
        }
        return new ParticleColor(tag.getInt("r"), tag.getInt("g"), tag.getInt("b"));
    }

    private ParticleColorRegistry() {}
}
