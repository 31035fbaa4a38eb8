/*
 * Provides a setter for a ranged attribute's final maximum field, so its upper bound can be
 * changed after construction.
 */
package dev.sellania.mixin;

import net.minecraft.world.entity.ai.attributes.RangedAttribute;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(RangedAttribute.class)
public interface RangedAttributeAccess {

    @Mutable
    @Accessor("maxValue")
    void sellaNia$maximum(double maximum);
}
