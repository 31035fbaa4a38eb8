/* Stand-in for Minecraft's Mob: a non-player living entity (used here for the stand-in vanilla mob types). */
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }
}
