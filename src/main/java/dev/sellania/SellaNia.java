/*
 * Bootstraps the mod when NeoForge constructs it: it registers three config files, attribute and
 * platform hooks, glyph conditions, optional glyphs, carriers and recipe-condition codecs, then
 * attaches event listeners. Mod-bus listeners finish setup at common setup and at load completion.
 * Game-bus listeners drive per-tick casting work, carry cooldowns across player respawns, clear
 * per-server and per-level state, and convert projectiles as entities join a level.
 */
package dev.sellania;

import com.mojang.serialization.MapCodec;

import dev.sellania.api.casting.ActiveCasts;
import dev.sellania.api.casting.PersistentCooldowns;
import dev.sellania.api.damage.NativeSpellDamage;
import dev.sellania.api.execution.ExecutionSessions;
import dev.sellania.api.glyph.AugmentEquivalence;
import dev.sellania.api.glyph.GlyphConditions;
import dev.sellania.api.projectile.BuiltinCarriers;
import dev.sellania.api.projectile.CarrierProfile;
import dev.sellania.api.projectile.CarrierRegistry;
import dev.sellania.api.projectile.ProjectileDispatch;
import dev.sellania.config.ConfluxClientConfig;
import dev.sellania.config.ConfluxConfig;
import dev.sellania.config.ConfluxStartupConfig;
import dev.sellania.glyph.OptionalGlyphs;
import dev.sellania.internal.adams.AdamsArsPlusCompat;
import dev.sellania.internal.augments.OptionalAugmentExtensions;
import dev.sellania.internal.content.NearbyAlliesCondition;
import dev.sellania.internal.content.RegisteredGlyphCondition;
import dev.sellania.internal.elemental.PhalanxRecipeCondition;
import dev.sellania.internal.zero.ZeroAugments;
import dev.sellania.internal.zero.ZeroGlyphRecipes;
import dev.sellania.internal.zero.ZeroHooks;
import dev.sellania.platform.GlyphAcquisitionPack;
import dev.sellania.platform.NativeManaPlatform;
import dev.sellania.platform.PowerAttributes;
import dev.sellania.platform.SchoolPlatform;
import dev.sellania.platform.TimingAttributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Mod entry point. */
@Mod(SellaNia.MOD_ID)
public final class SellaNia {
    /** Mod identifier used by all Conflux registrations and translations. */
    public static final String MOD_ID = "ars_conflux";

    /**
     * Mod-bus listeners cover loading phases, while NeoForge.EVENT_BUS listeners handle runtime
     * game events; everything is attached here, once, at construction.
     */
    public SellaNia(IEventBus modBus, ModContainer container) {
        modBus.addListener(GlyphAcquisitionPack::register);
        // Each config type gets its own file: startup, per-server and client-only.
        container.registerConfig(ModConfig.Type.STARTUP, ConfluxStartupConfig.SPEC,
                "ars_conflux-startup.toml");
        container.registerConfig(ModConfig.Type.SERVER, ConfluxConfig.SPEC,
                "ars_conflux-server.toml");
        container.registerConfig(ModConfig.Type.CLIENT, ConfluxClientConfig.SPEC,
                "ars_conflux-client.toml");
        TimingAttributes.register(modBus);
        NativeManaPlatform.register(modBus);
        PowerAttributes.register(modBus);
        SchoolPlatform.register();
        // Runs on every server start and hands that server's recipe manager over, so recipe
        // changes are applied per server rather than once at load.
        NeoForge.EVENT_BUS.addListener((final ServerAboutToStartEvent event) ->
                ZeroGlyphRecipes.afterConfigsLoaded(event.getServer().getRecipeManager()));
        // The heal glyph's condition fails for targets whose heal and harm are inverted, such as
        // undead.
        GlyphConditions.declare(
                ResourceLocation.tryParse("ars_nouveau:glyph_heal"),
                (actor, target) -> !target.isInvertedHealAndHarm());
        OptionalGlyphs.register();
        BuiltinCarriers.register();

        // enqueueWork moves this onto the main thread after parallel setup; the compat and augment
        // registrations come before refreshCompatibility so the refresh can see them.
        modBus.addListener((final FMLCommonSetupEvent event) -> event.enqueueWork(() -> {
            AdamsArsPlusCompat.register();
            ZeroAugments.register();
            OptionalAugmentExtensions.register();
            AugmentEquivalence.refreshCompatibility();
            ZeroHooks.register();
        }));
        // Codecs are keyed under the mod id, for example ars_conflux:glyph_registered, and are
        // only added once the register is attached to the mod bus.
        final DeferredRegister<MapCodec<? extends ICondition>> conditions =
                DeferredRegister.create(NeoForgeRegistries.CONDITION_SERIALIZERS, MOD_ID);
        conditions.register("elemental_phalanx_enabled", () -> PhalanxRecipeCondition.CODEC);
        conditions.register("glyph_registered", () -> RegisteredGlyphCondition.CODEC);
        conditions.register("nearby_allies_enabled", () -> NearbyAlliesCondition.CODEC);
        conditions.register(modBus);
        // Record each carrier glyph's augments once loading has completed.
        modBus.addListener((final FMLLoadCompleteEvent event) -> event.enqueueWork(() -> {
            // Profiles without a glyph are skipped, so only carriers backed by a glyph record
            // augments.
            for (CarrierProfile profile : CarrierRegistry.profiles())
                if (profile.glyph() != null)
                    profile.rememberOriginalAugments(profile.glyph());
        }));
        // Post fires after the server tick has run; execution sessions advance before active casts
        // each tick.
        NeoForge.EVENT_BUS.addListener((final ServerTickEvent.Post event) -> {
            ExecutionSessions.tick();
            ActiveCasts.tick();
        });
        // LOWEST priority lets other listeners act on the clone first; isWasDeath separates a
        // death respawn from other clones such as returning from the End.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (final PlayerEvent.Clone event) ->
                PersistentCooldowns.copyOnClone(event.getOriginal(), event.getEntity(),
                        event.isWasDeath()));
        // Clears casting and damage state when a server stops, so nothing carries into the next
        // server started in the same process.
        NeoForge.EVENT_BUS.addListener((final ServerStoppedEvent event) -> {
            ExecutionSessions.stop();
            ActiveCasts.stop();
            NativeSpellDamage.stop();
        });
        NeoForge.EVENT_BUS.addListener((final LevelEvent.Unload event) -> {
            // Client levels are ignored; only server levels hold the state cleared here.
            if (event.getLevel() instanceof ServerLevel world) {
                ExecutionSessions.unload(world);
                ActiveCasts.unload(world);
                NativeSpellDamage.unload(world);
            }
        });
        // At LOWEST priority, conversion runs after other listeners; cancelling stops the original
        // entity from joining once it has been converted.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (final EntityJoinLevelEvent event) -> {
            if (ProjectileDispatch.convert(event.getEntity())) event.setCanceled(true);
        });
    }

}
