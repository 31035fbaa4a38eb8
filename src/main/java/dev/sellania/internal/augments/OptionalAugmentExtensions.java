/*
 * Gives glyphs from optional addons extra compatible augments when the startup config enables
 * augment extensions. It also supplies two helpers that return their input unchanged when that
 * setting is off. register walks every registered spell part once and matches each one by its
 * fully qualified class name. blockHit moves a hit result onto another block, and duration keeps
 * tick counts from dropping below one.
 */
package dev.sellania.internal.augments;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDurationDown;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtendTime;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentPierce;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentSensitive;

import dev.sellania.config.ConfluxStartupConfig;
import dev.sellania.platform.ArsAccess;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class OptionalAugmentExtensions {

    private OptionalAugmentExtensions() {
    }

    public static void register() {
        if (!ConfluxStartupConfig.augmentExtensions()) {
            return;
        }
        // Glyphs from optional addons are matched by class name so no hard dependency is needed.
        for (AbstractSpellPart part : GlyphRegistry.getSpellpartMap().values()) {
            String className = part.getClass().getName();
            if (className.endsWith(".EffectAnnihilate") && className.contains("adamsarsplus.")) {
                part.compatibleAugments.addAll(Set.of(
                        AugmentAOE.INSTANCE,
                        AugmentPierce.INSTANCE,
                        AugmentSensitive.INSTANCE
                ));
            } else if (className.endsWith(".EffectDivineSmite") && className.contains("adamsarsplus.")) {
                part.compatibleAugments.addAll(Set.of(
                        AugmentExtendTime.INSTANCE,
                        AugmentDurationDown.INSTANCE
                ));
                // The description keys are attached per augment on this part only, so these two
                // augments get custom text here without changing other glyphs.
                ArsAccess.augmentDescription(part, AugmentExtendTime.INSTANCE, "ars_conflux.augment.shock_duration_up");
                ArsAccess.augmentDescription(part, AugmentDurationDown.INSTANCE, "ars_conflux.augment.shock_duration_down");
            } else if (className.startsWith("alexthw.not_enough_glyphs.") && className.endsWith(".EffectFlatten")) {
                part.compatibleAugments.addAll(Set.of(
                        AugmentAOE.INSTANCE,
                        AugmentPierce.INSTANCE
                ));
            }
        }
    }

    public static BlockHitResult blockHit(BlockPos pos, BlockHitResult original) {
        if (!ConfluxStartupConfig.augmentExtensions()) {
            return original;
        }
        // The block offset is added to the exact hit location, so the point keeps its position
        // within the block. For example, a hit on block (0,64,0) at (0.5,64.5,0.5), moved to
        // (2,64,-1), gives a delta of (2,0,-1) and a location of (2.5,64.5,-0.5).
        Vec3 delta = Vec3.atLowerCornerOf(pos.subtract(original.getBlockPos()));
        return new BlockHitResult(original.getLocation().add(delta), original.getDirection(), pos, original.isInside());
    }

    public static int duration(int durationTicks) {
        // When enabled, zero or negative durations become 1 tick, so -5 gives 1. When disabled,
        // the value passes through as given.
        return ConfluxStartupConfig.augmentExtensions() ? Math.max(1, durationTicks) : durationTicks;
    }
}
