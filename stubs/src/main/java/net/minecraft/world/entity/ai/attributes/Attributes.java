/* Stand-in for Minecraft's Attributes: the vanilla attributes the stand-ins need. */
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only max health is registered here; vanilla also defines armor, attack damage, movement speed
 * and the rest.
 */
public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = register("max_health",
            new RangedAttribute("attribute.name.generic.max_health", 20.0, 1.0, 1024.0).setSyncable(true));

    private static Holder<Attribute> register(String id, Attribute attribute) {
        return BuiltInRegistries.ATTRIBUTE.register(
                ResourceKey.create(Registries.ATTRIBUTE, ResourceLocation.withDefaultNamespace(id)), attribute);
    }

    private Attributes() {}
}
