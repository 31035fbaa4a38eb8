/*
 * J37 billing and native fixes: a beam or geometry prices the spell it carries by what is not
 * paid elsewhere (nothing while vanilla trigger billing makes the effect pay itself); a turret's
 * convergence draws its charger from the paid source; an anchor does not lift blocks in
 * c:relocation_not_supported or unbreakable blocks (enable_zero_native_fixes is on by default),
 * while it still lifts plain stone, and a hit on the top face of the highest block is still recorded; server start drops the glyph recipes of disabled ars_zero
 * glyphs, and /reload keeps them out; Zero's tiered augments count as their weights of Amplify and AOE.
 */
package dev.sellania.internal.zero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.ars_zero.common.block.MultiphaseSpellTurretTile;
import com.github.ars_zero.common.entity.EffectBeamEntity;
import com.github.ars_zero.common.entity.GeometryEntity;
import com.github.ars_zero.common.entity.SourceJarChargerEntity;
import com.github.ars_zero.common.glyph.AnchorEffect;
import com.github.ars_zero.common.glyph.augment.TieredAugment;
import com.github.ars_zero.common.glyph.convergence.EffectConvergence;
import com.github.ars_zero.common.item.multi.AbstractMultiPhaseCastDevice;
import com.github.ars_zero.common.spell.MultiPhaseCastContext;
import com.github.ars_zero.common.spell.MultiPhaseCastContextRegistry;
import com.github.ars_zero.common.spell.SpellPhase;
import com.github.ars_zero.registry.ModEntities;
import com.hollingsworth.arsnouveau.api.registry.SpellCasterRegistry;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;
import com.hollingsworth.arsnouveau.common.spell.method.MethodTouch;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import com.mojang.authlib.GameProfile;

import dev.sellania.TestGame;
import dev.sellania.api.casting.PhasedToolCasts;
import dev.sellania.api.glyph.AugmentEquivalence;
import dev.sellania.config.ConfluxConfig;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;

import org.junit.jupiter.api.Test;

/**
 * Each test sets up its own blocks, entities or settings and undoes them in finally, because the
 * level, registries and config are shared.
 */
class ZeroNativeFixesTest {
    private static final AbstractMultiPhaseCastDevice DEVICE = Registry.register(BuiltInRegistries.ITEM,
            id("zero_anchor_staff"), new AbstractMultiPhaseCastDevice(new Item.Properties()) {});
    /**
     * Strength -1 gives a destroy time of -1, which Minecraft treats as unbreakable, as it does
     * for bedrock.
     */
    private static final Block UNBREAKABLE = Registry.register(BuiltInRegistries.BLOCK, id("unbreakable"),
            new Block(BlockBehaviour.Properties.of().strength(-1)));
    /**
     * An ordinary breakable block; only its place in the relocation tag, bound in the test, marks
     * it as not movable.
     */
    private static final Block FIXED = Registry.register(BuiltInRegistries.BLOCK, id("fixed"),
            new Block(BlockBehaviour.Properties.of().strength(1)));

    /**
     * Builds an id in the test namespace; the device and both blocks are registered under it.
     */
    private static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath("ars_conflux_test", path); }

    /** Anchors the block under a mob in the BEGIN phase and says what is left there. */
    private static Block anchor(Block block) {
        var level = TestGame.level();
        BlockPos below = new BlockPos(0, 99, 0);
        level.setBlock(below, block.defaultBlockState(), 3);
        ItemStack stack = new ItemStack(DEVICE);
        SpellCasterRegistry.from(stack).setSpell(new Spell(MethodTouch.INSTANCE, AnchorEffect.INSTANCE), 0);
        Mob mob = EntityType.ZOMBIE.create(level);
        CapabilityRegistry.getMana(mob).setMaxMana(1000);
        CapabilityRegistry.getMana(mob).setMana(1000);
        mob.setItemInHand(InteractionHand.MAIN_HAND, stack);
        mob.setPos(0.5, 100, 0.5);
        mob.setXRot(90);
        level.addFreshEntity(mob);
        try {
            var casts = PhasedToolCasts.of(stack);
            casts.start(mob, stack, InteractionHand.MAIN_HAND, casts.programs(mob, stack).getFirst(), 5, 3).cancel();
            return level.getBlockState(below).getBlock();
        } finally {
            mob.discard();
            level.setBlock(below, Blocks.AIR.defaultBlockState(), 3);
        }
    }

    @Test
    void anchorLeavesUnmovableBlocksInPlace() {
        // Binds c:relocation_not_supported to FIXED alone. Binding an empty map in finally resets
        // the block tag bindings again.
        TagKey<Block> tag = TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("c", "relocation_not_supported"));
        BuiltInRegistries.BLOCK.bindTags(Map.of(tag, List.of(FIXED.builtInRegistryHolder())));
        try {
            // Stone is neither unbreakable nor tagged, so the anchor lifts it and leaves air.
            assertEquals(Blocks.AIR, anchor(Blocks.STONE), "stone is lifted");
            assertEquals(UNBREAKABLE, anchor(UNBREAKABLE));
            assertEquals(FIXED, anchor(FIXED));
        } finally {
            BuiltInRegistries.BLOCK.bindTags(Map.of());
        }
    }

    @Test
    void hitOnTheTopFaceOfTheHighestBlockIsRecorded() {
        var level = TestGame.level();
        // The block at y 319 is the highest one; the hit point at y 320 lies on its top face, one
        // above it.
        BlockPos top = new BlockPos(0, 319, 0);
        level.setBlock(top, Blocks.STONE.defaultBlockState(), 3);
        ServerPlayer player = new ServerPlayer(TestGame.server(), level, new GameProfile(UUID.randomUUID(), "top"));
        // Registers an item-source context for this player, so the resolve below adds to that
        // context's beginResults.
        var cast = new MultiPhaseCastContext(player.getUUID(), MultiPhaseCastContext.CastSource.ITEM);
        MultiPhaseCastContextRegistry.register(cast);
        try {
            // Harm resolves straight on the block hit through onResolveEffect, with no cast method
            // involved.
            new SpellResolver(new SpellContext(level, new Spell(EffectHarm.INSTANCE), player, LivingCaster.from(player), ItemStack.EMPTY))
                    .onResolveEffect(level, new BlockHitResult(new Vec3(0.5, 320, 0.5), Direction.UP, top, false));
            assertEquals(1, cast.beginResults.size(), "the hit block, not the one above it, is checked");
        } finally {
            // Removing the context by its id and clearing the block keep later tests from seeing
            // them.
            MultiPhaseCastContextRegistry.remove(cast.castId);
            level.setBlock(top, Blocks.AIR.defaultBlockState(), 3);
        }
    }

    @Test
    void serverStartDropsRecipesOfDisabledZeroGlyphs() {
        // A snapshot of the full recipe set, put back in finally with replaceRecipes so other
        // tests see every recipe.
        var recipes = TestGame.server().getRecipeManager();
        var loaded = List.copyOf(recipes.getRecipes());
        assertTrue(loaded.stream().anyMatch(holder -> holder.id().getPath().equals("glyph_anchor")));
        // With anchor disabled, posting server-about-to-start must drop its recipe, while
        // glyph_select, still enabled, keeps its own.
        AnchorEffect.INSTANCE.ENABLED.set(false);
        try {
            NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(TestGame.server()));
            var left = recipes.getRecipes().stream().map(holder -> holder.id().getPath()).toList();
            assertFalse(left.contains("glyph_anchor"), left.toString());
            assertTrue(left.contains("glyph_select"), left.toString());
            // /reload reads recipes from data again; the anchor recipe must still stay out.
            TestGame.server().runCommand("/reload");
            left = recipes.getRecipes().stream().map(holder -> holder.id().getPath()).toList();
            assertFalse(left.contains("glyph_anchor"), left.toString());
            assertTrue(left.contains("glyph_select"), left.toString());
        } finally {
            AnchorEffect.INSTANCE.ENABLED.set(true);
            recipes.replaceRecipes(loaded);
        }
    }

    @Test
    void beamAndGeometryPayTheForwardPriceOfTheirSpell() {
        var level = TestGame.level();
        ServerPlayer player = new ServerPlayer(TestGame.server(), level, new GameProfile(UUID.randomUUID(), "zero"));
        Spell carried = new Spell(EffectHarm.INSTANCE, AugmentAmplify.INSTANCE);
        var context = new SpellContext(level, carried, player, LivingCaster.from(player), ItemStack.EMPTY);
        EffectBeamEntity beam = ModEntities.EFFECT_BEAM.get().create(level);
        GeometryEntity geometry = ModEntities.GEOMETRY.get().create(level);
        // The current billing setting is saved so finally can restore it.
        boolean billing = ConfluxConfig.VANILLA_TRIGGER_BILLING.get();
        try {
            ConfluxConfig.VANILLA_TRIGGER_BILLING.set(true);
            assertEquals(0, beam.calculateForwardedSpellManaCost(context), "harm pays itself when it triggers");
            assertEquals(0, geometry.calculateForwardedSpellManaCost(context));
            ConfluxConfig.VANILLA_TRIGGER_BILLING.set(false);
            // With billing off, a beam forwards a tenth of the carried cost and a geometry a
            // quarter; for example, a cost of 40 gives 4 and 10.
            assertEquals(carried.getCost() * 0.1, beam.calculateForwardedSpellManaCost(context), 1e-9);
            assertEquals(carried.getCost() * 0.25, geometry.calculateForwardedSpellManaCost(context), 1e-9);
        } finally {
            ConfluxConfig.VANILLA_TRIGGER_BILLING.set(billing);
        }
    }

    @Test
    void turretConvergenceDrawsItsChargerFromThePaidAllowance() {
        var level = TestGame.level();
        BlockPos at = new BlockPos(20, 100, 20);
        // The tile is built directly with a type whose factory returns null, then tied to the
        // level and placed at 20,100,20 facing up.
        var turret = new MultiphaseSpellTurretTile(new BlockEntityType<>((pos, state) -> null), at, Blocks.STONE.defaultBlockState());
        turret.setLevel(level);
        turret.setFacing(Direction.UP);
        Spell spell = new Spell(EffectConvergence.INSTANCE, AugmentAmplify.INSTANCE);
        turret.setSpell(SpellPhase.BEGIN, spell);
        // Exactly the spell's cost is put into the turret before it shoots.
        turret.addSource(spell.getCost());
        turret.shootSpell();
        // Chargers are looked for in a box around the turret and discarded before the asserts, so
        // none stay in the level if one fails.
        var chargers = level.getEntitiesOfClass(SourceJarChargerEntity.class, new AABB(18, 98, 18, 23, 103, 23));
        chargers.forEach(SourceJarChargerEntity::discard);
        assertEquals(1, chargers.size());
        // All source was spent on the shot; none is left in the turret.
        assertEquals(0, turret.getSource());
        assertEquals(spell.getCost(), chargers.getFirst().getSourceAmount(), "the convergence and its augment, as paid");
        assertEquals(at, chargers.getFirst().getSourceOriginPos());
    }

    @Test
    void tieredAugmentsCountAsTheirWeights() {
        // Called only so the test server is set up before the augments are weighed; its result is
        // unused.
        TestGame.server();
        // AMPLIFY_THREE counts as 4 Amplify and AOE_TWO as 2 AOE.
        assertEquals(4, AugmentEquivalence.units(TieredAugment.AMPLIFY_THREE, AugmentAmplify.INSTANCE));
        assertEquals(2, AugmentEquivalence.units(TieredAugment.AOE_TWO, AugmentAOE.INSTANCE));
    }
}
