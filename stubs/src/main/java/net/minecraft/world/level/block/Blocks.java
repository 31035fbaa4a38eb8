/* Stand-in for Minecraft's Blocks: the vanilla blocks the stand-ins need. */
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = register("air", BlockBehaviour.Properties.of().air());
    /**
     * Stone gets hardness 1.5 only, without vanilla's blast resistance of 6.0.
     */
    public static final Block STONE = register("stone", BlockBehaviour.Properties.of().strength(1.5F));

    private static Block register(String id, BlockBehaviour.Properties properties) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), new Block(properties));
    }

    private Blocks() {}
}
