/* Stand-in for Ars Nouveau's RainbowParticleColor: the particle colour kind of rainbow projectiles. */
package com.hollingsworth.arsnouveau.client.particle;

public class RainbowParticleColor extends ParticleColor {
    public RainbowParticleColor(int r, int g, int b) {
        super(r, g, b);
    }
}
