/* Stand-in for Ars Nouveau's ParticleColor: an RGB particle colour (0-255 channels). */
package com.hollingsworth.arsnouveau.client.particle;

import net.minecraft.nbt.CompoundTag;

public class ParticleColor {
    private final int r;
    private final int g;
    private final int b;

    public ParticleColor(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    /** The colour packed as 0xRRGGBB. */
    public int getColor() {
        return r << 16 | g << 8 | b;
    }

    /** The saved tag ParticleColorRegistry.from reads: type ("rainbow" or "constant") and r, g, b. */
    public CompoundTag serialize() {
        CompoundTag tag = new CompoundTag();
        tag.putString("type", this instanceof RainbowParticleColor ? "rainbow" : "constant");
        tag.putInt("r", r);
        tag.putInt("g", g);
        tag.putInt("b", b);
        return tag;
    }
}
