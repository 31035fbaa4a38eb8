/* Stand-in for Ars Nouveau's ParticleEmitter: spawns a glyph's resolve particles at a position; drawing is not rebuilt, ticks are counted. */
package com.hollingsworth.arsnouveau.api.particle;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ParticleEmitter {
    public final Vec3 position;
    public final AbstractSpellPart source;
    public int age;

    public ParticleEmitter(Vec3 position, AbstractSpellPart source) {
        this.position = position;
        this.source = source;
    }

    public void tick(Level level) {
        age++;
    }
}
