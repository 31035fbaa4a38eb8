/*
 * J44: Domain and Swap Target remainders start from the first remaining part and inherit their
 * parent resolver's kind; the augment extensions reach Annihilate and Divine Smite. (Adam's augment equivalences are tested in AugmentEquivalenceTest.)
 */
package dev.sellania.internal.adams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alexthw.not_enough_glyphs.api.ThreadwiseSpellResolver;

import com.adamsmods.adamsarsplus.glyphs.effect_glyph.EffectAnnihilate;
import com.adamsmods.adamsarsplus.glyphs.effect_glyph.EffectDivineSmite;
import com.adamsmods.adamsarsplus.glyphs.effect_glyph.EffectDomain;
import com.adamsmods.adamsarsplus.glyphs.effect_glyph.EffectSwapTarget;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDurationDown;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtendTime;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentPierce;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentSensitive;
import com.mojang.authlib.GameProfile;

import dev.sellania.TestGame;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.junit.jupiter.api.Test;

class AdamsArsPlusTest {
    /** Records the resolver and the entity each resolve ran with. */
    private static final class Probe extends AbstractEffect {
        final List<SpellResolver> resolvers = new ArrayList<>();
        final List<Entity> targets = new ArrayList<>();

        Probe() { super(ResourceLocation.fromNamespaceAndPath("ars_conflux_test", "probe"), "Probe"); }

        /**
         * The cast to EntityHitResult limits the probe to entity hits, which are the only hits
         * these tests send.
         */
        @Override public void onResolve(HitResult hit, Level world, LivingEntity shooter, SpellStats stats, SpellContext context, SpellResolver resolver) {
            resolvers.add(resolver);
            targets.add(((EntityHitResult) hit).getEntity());
        }
        @Override public int getDefaultManaCost() { return 0; }
        @Override protected Set<AbstractAugment> getCompatibleAugments() { return Set.of(); }
    }

    @Test
    void remaindersResumeFromTheStartAndInheritTheParent() {
        var level = TestGame.level();
        // The player is the caster; the Swap Target remainder resolves on it, not on the zombie.
        var player = new ServerPlayer(TestGame.server(), level, new GameProfile(UUID.randomUUID(), "adams"));
        var zombie = EntityType.ZOMBIE.create(level);
        zombie.setPos(100, 70, 100);
        level.addFreshEntity(zombie);
        try {
            // Each glyph gets a fresh probe, so its lists hold only that glyph's remainder.
            for (AbstractEffect glyph : List.of(EffectSwapTarget.INSTANCE, EffectDomain.INSTANCE)) {
                Probe probe = new Probe();
                // A Threadwise resolver is the parent, so an inherited kind shows up as the same
                // class in the remainder; resolving the effect straight on the zombie skips the
                // casting step.
                new ThreadwiseSpellResolver(new SpellContext(level, new Spell(glyph, probe), player, LivingCaster.from(player)))
                        .onResolveEffect(level, new EntityHitResult(zombie));
                // Exactly one resolve, starting with the probe as the first part after the glyph:
                // on the zombie hit for Domain, on the caster for Swap Target.
                assertEquals(List.of(glyph == EffectDomain.INSTANCE ? zombie : player), probe.targets, glyph.getRegistryName().toString());
                // The remainder keeps the parent's Threadwise class instead of a plain
                // SpellResolver.
                assertInstanceOf(ThreadwiseSpellResolver.class, probe.resolvers.getFirst());
            }
        } finally {
            // Discarding in finally keeps the zombie out of the shared level for later tests.
            zombie.discard();
        }
    }

    @Test
    void augmentExtensionsReachTheNamedGlyphs() {
        TestGame.server();
        // containsAll passes whatever else the glyph allows, so this checks only that the added
        // augments are present.
        assertTrue(EffectAnnihilate.INSTANCE.compatibleAugments.containsAll(
                Set.of(AugmentAOE.INSTANCE, AugmentPierce.INSTANCE, AugmentSensitive.INSTANCE)));
        assertTrue(EffectDivineSmite.INSTANCE.compatibleAugments.containsAll(
                Set.of(AugmentExtendTime.INSTANCE, AugmentDurationDown.INSTANCE)));
        // The Extend Time entry for Divine Smite carries its own description text.
        assertEquals("Lengthens the shock",
                EffectDivineSmite.INSTANCE.augmentDescriptions.get(AugmentExtendTime.INSTANCE).getString());
    }
}
