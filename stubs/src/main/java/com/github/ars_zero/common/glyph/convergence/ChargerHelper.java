/* Stand-in for Ars Zero's ChargerHelper: spawns a Source charger at a hit block, funded by the convergence's cost. */
package com.github.ars_zero.common.glyph.convergence;

import com.github.ars_zero.common.entity.SourceJarChargerEntity;
import com.github.ars_zero.registry.ModEntities;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class ChargerHelper {
    private ChargerHelper() {}

    /** @return the spawned charger, or null when none could be added. */
    public static SourceJarChargerEntity handleBlockCharger(Level level, BlockHitResult hit, LivingEntity caster,
            SpellContext context, SpellResolver resolver, EffectConvergence effect) {
        SourceJarChargerEntity charger = ModEntities.SOURCE_JAR_CHARGER.get().create(level);
        if (charger == null) return null;
        charger.setPos(Vec3.atCenterOf(hit.getBlockPos()));
        charger.setInitialSourceAmount(effect.getCastingCost());
        charger.setSourceOriginPos(caster.blockPosition());
        return level.addFreshEntity(charger) ? charger : null;
    }
}
