/* Stand-in for Ars Nouveau's IFilter: a spell part that decides whether a hit entity or block passes. */
package com.hollingsworth.arsnouveau.api.spell;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public interface IFilter {
    boolean shouldResolveOnBlock(BlockHitResult target, Level level);

    boolean shouldResolveOnEntity(EntityHitResult target, Level level);
}
