/* Stand-in for Minecraft's DamageSource: a damage type plus the direct and causing entities. */
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public String getMsgId() { return type.value().msgId(); }

    /** The entity credited with the damage (the shooter of a projectile, or the attacker). */
    public Entity getEntity() { return causingEntity; }

    /** The entity that touched the target (the projectile itself, or the attacker). */
    public Entity getDirectEntity() { return directEntity; }

    @Override
    public String toString() {
        return "DamageSource (" + getMsgId() + ")";
    }
}
