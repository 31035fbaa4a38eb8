/*
 * Gives callers access to the protected `setLevel` of `Entity`, so they can move an entity to a
 * different level.
 */
package dev.sellania.mixin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Entity.class)
public interface EntityWorldAccess {
    @Invoker("setLevel")
    void sellaNia$level(Level level);
}
