/*
 * Stand-in for Minecraft's MinecraftServer, driven by the stand-in loader: the overworld and the
 * nether, a recipe manager and a command dispatcher. start follows a real server's order: pack finders, the data
 * packs (built-in, the mods' own resources, each folder in the data pack folder, then the packs
 * mods add) reloaded through the recipe manager and the mods' reload listeners, command
 * registration (with vanilla's /reload, which reloads the packs again), then the SERVER configs
 * and ServerAboutToStartEvent. tick ticks the levels between the tick events; runCommand runs one
 * line as the operator console and returns the feedback; stop unloads the levels.
 */
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.VanillaPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.fml.loading.moddiscovery.ModInfo;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer implements CommandSource {
    private final List<ServerLevel> levels = new ArrayList<>();
    private final RecipeManager recipeManager = new RecipeManager();
    private final Commands commands = new Commands();
    private final List<String> feedback = new ArrayList<>();
    private final List<Pack> added = new ArrayList<>();
    private Path dataPackFolder;
    private MultiPackResourceManager resources;

    public MinecraftServer() {
        levels.add(new ServerLevel(this, Level.OVERWORLD));
        levels.add(new ServerLevel(this, Level.NETHER));
    }

    /** Loads the data packs (each folder in dataPackFolder is a pack), registers commands, then starts. */
    public void start(Path dataPackFolder) {
        this.dataPackFolder = dataPackFolder;
        StandInLoader.postModBusEvent(() -> new AddPackFindersEvent(PackType.SERVER_DATA, source -> source.loadPacks(added::add)));
        reloadResources();
        commands.getDispatcher().register(Commands.literal("reload").requires(source -> source.hasPermission(2))
                .executes(context -> {
                    context.getSource().sendSuccess(() -> Component.literal("Reloading!"), true);
                    reloadResources();
                    return 0;
                }));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        StandInLoader.loadConfigs(ModConfig.Type.SERVER);
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(this));
    }

    /** Opens the packs anew and runs the recipe manager and the mods' reload listeners over them. */
    public void reloadResources() {
        List<PackResources> packs = new ArrayList<>();
        packs.add(new VanillaPackResources());
        Set<URL> sources = new LinkedHashSet<>();
        for (ModInfo mod : LoadingModList.get().getMods())
            if (sources.add(mod.getSource())) packs.add(new PathPackResources(new PackLocationInfo("mod/" + mod.getModId(),
                    Component.literal(mod.getModId()), PackSource.BUILT_IN, Optional.empty()), StandInLoader.modRoot(mod.getSource())));
        if (Files.isDirectory(dataPackFolder)) {
            try (Stream<Path> folders = Files.list(dataPackFolder)) {
                folders.filter(Files::isDirectory).sorted().forEach(folder -> packs.add(new PathPackResources(
                        new PackLocationInfo("file/" + folder.getFileName(), Component.literal(folder.getFileName().toString()),
                                PackSource.WORLD, Optional.empty()), folder)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        added.forEach(pack -> packs.add(pack.open()));
        if (resources != null) resources.close();
        resources = new MultiPackResourceManager(PackType.SERVER_DATA, packs);
        List<PreparableReloadListener> listeners = new ArrayList<>();
        listeners.add(recipeManager);
        listeners.addAll(NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners());
        StandInLoader.reload(listeners, resources);
    }

    public void tick() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : levels) level.tick(() -> true);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Runs one command line (a leading / is optional) with permission 4 and returns its feedback lines. */
    public List<String> runCommand(String line) {
        feedback.clear();
        commands.performPrefixedCommand(createCommandSourceStack(), line);
        return List.copyOf(feedback);
    }

    public void stop() {
        for (ServerLevel level : levels) NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        if (resources != null) resources.close();
    }

    public CommandSourceStack createCommandSourceStack() {
        ServerLevel overworld = overworld();
        return new CommandSourceStack(this, Vec3.ZERO, Vec2.ZERO, overworld, 4, "Server",
                Component.literal("Server"), this, null);
    }

    public ServerLevel overworld() {
        return levels.getFirst();
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public Commands getCommands() {
        return commands;
    }

    public MultiPackResourceManager getResourceManager() {
        return resources;
    }

    @Override
    public void sendSystemMessage(Component message) {
        feedback.add(message.getString());
    }

    @Override
    public boolean acceptsSuccess() {
        return true;
    }

    @Override
    public boolean acceptsFailure() {
        return true;
    }

    @Override
    public boolean shouldInformAdmins() {
        return false;
    }
}
