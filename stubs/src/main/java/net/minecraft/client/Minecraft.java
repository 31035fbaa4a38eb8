/* Stand-in for Minecraft's client singleton: owns the client resources (served from the class path),
   the texture manager and the shared render buffers, and installs the client language on creation. */
package net.minecraft.client;

import java.util.List;

import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.ClientLanguage;
import net.minecraft.locale.Language;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.VanillaPackResources;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static Minecraft instance;

    /** The local player, or null outside a world. */
    public Player player;
    private final ResourceManager resourceManager;
    private final TextureManager textureManager = new TextureManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();

    private Minecraft() {
        resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, List.of(new VanillaPackResources()));
        Language.inject(ClientLanguage.loadFrom(resourceManager, List.of(Language.DEFAULT), false));
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }
}
