/* Stand-in for Ars Nouveau's TileCaster: a block entity (turret, rune...) casting; it pays nothing here. */
package com.hollingsworth.arsnouveau.api.spell.wrapped_caster;

import net.minecraft.world.level.block.entity.BlockEntity;

public class TileCaster implements IWrappedCaster {
    protected final BlockEntity tile;

    public TileCaster(BlockEntity tile) {
        this.tile = tile;
    }

    public BlockEntity getTile() {
        return tile;
    }
}
