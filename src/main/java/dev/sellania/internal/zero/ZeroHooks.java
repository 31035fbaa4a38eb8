/*
 * Wires the ars_zero integration in only when ZeroMixinSupport.supported() holds: it subscribes
 * the static handlers on the NeoForge bus and registers the mob tool-cast provider. The handlers
 * pass server ticks, server shutdown and level unloads on to ZeroChannelCasts.
 */
package dev.sellania.internal.zero;

import dev.sellania.api.casting.PhasedToolCasts;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class ZeroHooks {
	private ZeroHooks() {
	}

	public static void register() {
		if (!ZeroMixinSupport.supported()) {
			return;
		}
		// Registering the class object subscribes its static @SubscribeEvent methods.
		NeoForge.EVENT_BUS.register(ZeroHooks.class);
		PhasedToolCasts.register(new ZeroMobCasts());
	}

	@SubscribeEvent
	public static void tick(ServerTickEvent.Post event) {
		ZeroChannelCasts.tick();
	}

	@SubscribeEvent
	public static void stop(ServerStoppedEvent event) {
		ZeroChannelCasts.stop();
	}

	@SubscribeEvent
	public static void unload(LevelEvent.Unload event) {
		ZeroChannelCasts.unload(event.getLevel());
	}
}
