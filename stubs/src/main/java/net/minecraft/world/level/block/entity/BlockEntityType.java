/* Stand-in for Minecraft's BlockEntityType: a kind of block entity. */
package net.minecraft.world.level.block.entity;

public final class BlockEntityType<T extends BlockEntity> {
    private final BlockEntitySupplier<? extends T> factory;

    /**
     * Takes no set of valid blocks, unlike Minecraft's constructor.
     */
    public BlockEntityType(BlockEntitySupplier<? extends T> factory) {
        this.factory = factory;
    }

    public T create(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        return factory.create(pos, state);
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state);
    }
}
