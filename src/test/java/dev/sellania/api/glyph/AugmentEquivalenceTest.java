/*
 * J31: the equivalences registered at common setup (Adam's tiered augments) count as their weight
 * of the base augment, refreshCompatibility lets glyphs that accept the base take them, and
 * chained, zero-weight or conflicting registrations are refused.
 */
package dev.sellania.api.glyph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adamsmods.adamsarsplus.glyphs.augment_glyph.AugmentAOETwo;
import com.adamsmods.adamsarsplus.glyphs.augment_glyph.AugmentAmplifyThree;
import com.adamsmods.adamsarsplus.glyphs.augment_glyph.AugmentAmplifyTwo;
import com.adamsmods.adamsarsplus.glyphs.augment_glyph.AugmentLesserAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;

import dev.sellania.TestGame;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

/**
 * Starts the test server so that common setup has registered its equivalences, then checks
 * weighted sums, harm's compatibility set and the registrations the registry refuses.
 */
class AugmentEquivalenceTest {
    @Test
    void equivalentsCountAsWeightedBaseAndJoinCompatibility() {
        TestGame.server();
        // Amplify counts 1, so a total of 5 means Amplify Three counts as 4 units of Amplify.
        assertEquals(5, AugmentEquivalence.sum(List.of(AugmentAmplify.INSTANCE, AugmentAmplifyThree.INSTANCE), AugmentAmplify.INSTANCE));
        // Plain AOE together with Lesser AOE nets to zero AOE units.
        assertEquals(0, AugmentEquivalence.sum(List.of(AugmentAOE.INSTANCE, AugmentLesserAOE.INSTANCE), AugmentAOE.INSTANCE));
        // An equivalent counts nothing toward a base it is not registered against.
        assertEquals(0, AugmentEquivalence.units(AugmentAmplifyTwo.INSTANCE, AugmentAOE.INSTANCE));
        var harm = EffectHarm.INSTANCE.compatibleAugments;
        assertTrue(harm.contains(AugmentAmplifyTwo.INSTANCE) && harm.contains(AugmentAmplifyThree.INSTANCE), harm.toString());
        // AOE Two is absent even though harm accepts its tiered Amplify counterparts.
        assertTrue(!harm.contains(AugmentAOETwo.INSTANCE));
    }

    @Test
    void invalidRegistrationsAreRefused() {
        TestGame.server();
        var amplify = AugmentAmplify.INSTANCE.getRegistryName();
        var two = AugmentAmplifyTwo.INSTANCE.getRegistryName();
        var other = ResourceLocation.parse("test:augment_other");
        // Refused because the target is itself an equivalent, which would make a chain.
        assertThrows(IllegalArgumentException.class, () -> AugmentEquivalence.register(other, two, 1));
        // Refused because Amplify, a base with registered equivalents, cannot become an equivalent
        // itself.
        assertThrows(IllegalArgumentException.class, () -> AugmentEquivalence.register(amplify, other, 1));
        // Refused because a weight of zero is not allowed.
        assertThrows(IllegalArgumentException.class, () -> AugmentEquivalence.register(other, amplify, 0));
        // Refused because it conflicts with Amplify Two's existing weight of 2.
        assertThrows(IllegalArgumentException.class, () -> AugmentEquivalence.register(two, amplify, 3));
        // Repeating the existing pairing with the same weight is accepted.
        AugmentEquivalence.register(two, amplify, 2);
    }
}
