/*
 * Hooks client resource reloads so that each reload drops the cached glyph frame textures and
 * rebuilds the projectile category icon, both of which are built from resource-pack images.
 */
package dev.sellania.client;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

@EventBusSubscriber(modid = "ars_conflux", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class GlyphClientEvents {
    @SubscribeEvent
    public static void reload(RegisterClientReloadListenersEvent event) {
        // Runs on every client resource reload, after the new images can be read.
        event.registerReloadListener((ResourceManagerReloadListener) manager -> {
            GlyphGuiRenderer.reload();
            ProjectileGlyphCategory.reload();
        });
    }
}
