/* Stand-in for Minecraft's DamageSources: a level's factory for common damage sources. */
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    /**
     * Unregistered direct holders with a fixed exhaustion, whereas Minecraft reads damage types
     * from its registry.
     */
    private final Holder<DamageType> indirectMagic = type("indirectMagic"), mob = type("mob");

    private static Holder<DamageType> type(String id) {
        return Holder.direct(new DamageType(id, 0.1F));
    }

    public DamageSource indirectMagic(Entity source, Entity indirect) { return new DamageSource(indirectMagic, source, indirect); }

    public DamageSource mobAttack(LivingEntity attacker) { return new DamageSource(mob, attacker); }
}
