/*
 * Scans every registered spell part for augments from the addon's two glyph packages and maps its
 * tiered variants onto the matching base Ars augments through AugmentEquivalence. Variants are
 * matched by class name, not registry id, so the registry must already be filled when register is
 * called. A class in either package that matches no pattern registers nothing.
 */
package dev.sellania.internal.adams;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAccelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDurationDown;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtendTime;

import dev.sellania.api.glyph.AugmentEquivalence;

import java.util.Map;

/** Registers augment equivalences for the addon's tiered augment variants. */
public final class AdamsArsPlusCompat {
    /**
     * Keys are the middle of the variant class names: key Amplify matches the classes
     * AugmentAmplifyTwo and AugmentAmplifyThree.
     */
    private static final Map<String, AbstractAugment> BASES = Map.of(
            "Amplify", AugmentAmplify.INSTANCE,
            "Dampen", AugmentDampen.INSTANCE,
            "AOE", AugmentAOE.INSTANCE,
            "Accelerate", AugmentAccelerate.INSTANCE,
            "ExtendTime", AugmentExtendTime.INSTANCE,
            "DurationDown", AugmentDurationDown.INSTANCE);

    private AdamsArsPlusCompat() {}

    public static void register() {
        for (AbstractSpellPart part : GlyphRegistry.getSpellpartMap().values()) {
            if (!(part instanceof AbstractAugment augment)) continue;
            String name = part.getClass().getName();
            if (!name.startsWith("com.adamsmods.adamsarsplus.glyphs.augment_glyph.")
                    && !name.startsWith("adamsmods.adamsarsplus.common.glyphs.augment_glyph.")) continue;
            String simple = part.getClass().getSimpleName();
            for (var entry : BASES.entrySet()) {
                String prefix = "Augment" + entry.getKey();
                // Two counts as 2 base units and Three as 4, so AugmentAOEThree registers 4 units
                // of AOE; any other simple name gives 0 and registers nothing for this base.
                double units = simple.equals(prefix + "Two") ? 2D
                        : simple.equals(prefix + "Three") ? 4D : 0D;
                if (units != 0D) AugmentEquivalence.register(
                        augment.getRegistryName(), entry.getValue().getRegistryName(), units);
            }
            // The lesser variant is registered as minus one unit of AOE.
            if (simple.equals("AugmentLesserAOE"))
                AugmentEquivalence.register(augment.getRegistryName(), AugmentAOE.INSTANCE.getRegistryName(), -1D);
        }
    }
}
