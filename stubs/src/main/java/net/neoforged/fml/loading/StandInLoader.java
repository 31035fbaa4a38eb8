/*
 * The stand-in loader, doing NeoForge's part of starting a game (Mixin is the -javaagent's part).
 * boot finds the mods named by every META-INF/neoforge.mods.toml on the class path, scans each
 * such class path root with ASM for @Mod and @EventBusSubscriber classes, constructs each mod, in
 * LoadingModList's dependency order, with its own mod bus and ModContainer, loads its STARTUP (and
 * COMMON, and on the client CLIENT) configs from gameDir/config, registers the subscriber classes
 * for the side, then fires registration, attribute modification, capability registration, common
 * setup and load complete on the mod buses. On the client it also runs the registered client reload listeners over the
 * vanilla client resources. SERVER configs are loaded by MinecraftServer.start.
 */
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.VanillaPackResources;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.InactiveProfiler;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.fml.loading.moddiscovery.ModInfo;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class StandInLoader {
    private static final String MOD = Type.getDescriptor(net.neoforged.fml.common.Mod.class);
    private static final String SUBSCRIBER = Type.getDescriptor(net.neoforged.fml.common.EventBusSubscriber.class);

    private static Dist side;
    private static Path gameDir;
    private static final Map<String, ModContainer> MODS = new LinkedHashMap<>();
    private static final List<ModConfig> CONFIGS = new ArrayList<>();

    private StandInLoader() {}

    /** Loads every mod for the side; a second call for the same side does nothing. */
    public static synchronized void boot(Dist dist, Path dir) {
        if (side != null) {
            if (side != dist) throw new IllegalStateException("Already booted as " + side);
            return;
        }
        side = dist;
        gameDir = dir.toAbsolutePath();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Map<URL, List<ClassNode>> scans = new LinkedHashMap<>();
        for (ModInfo info : LoadingModList.get().getMods())
            scans.computeIfAbsent(info.getSource(), StandInLoader::scan);
        for (ModInfo info : LoadingModList.get().getMods()) {
            for (ClassNode node : scans.get(info.getSource())) {
                AnnotationNode mod = annotation(node, MOD);
                if (mod != null && info.getModId().equals(value(mod, "value", "")) && forSide(mod, "dist"))
                    construct(info, load(node, loader));
            }
        }
        scans.forEach((source, nodes) -> nodes.forEach(node -> subscribe(node, source, loader)));
        loadConfigs(ModConfig.Type.COMMON);
        if (side.isClient()) loadConfigs(ModConfig.Type.CLIENT);

        NeoForgeRegistries.CONDITION_SERIALIZERS.key();
        List<Registry<?>> registries = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(registries::add);
        for (Registry<?> registry : registries) postModBusEvent(() -> new RegisterEvent(registry));

        Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> builders = new LinkedHashMap<>();
        DefaultAttributes.suppliers().forEach((type, supplier) -> builders.put(type, new AttributeSupplier.Builder(supplier)));
        postModBusEvent(() -> new EntityAttributeModificationEvent(builders));
        builders.forEach((type, builder) -> DefaultAttributes.suppliers().put(type, builder.build()));

        postModBusEvent(RegisterCapabilitiesEvent::new);
        runWork(postModBusEvent(FMLCommonSetupEvent::new));
        if (side.isClient()) {
            List<PreparableReloadListener> listeners = new ArrayList<>();
            postModBusEvent(RegisterClientReloadListenersEvent::new).forEach(e -> listeners.addAll(e.getListeners()));
            // Only the vanilla client pack is given to the listeners, so assets from mod jars are
            // not visible here. A game's client resource manager also holds a pack for each mod.
            try (MultiPackResourceManager resources = new MultiPackResourceManager(
                    PackType.CLIENT_RESOURCES, List.<PackResources>of(new VanillaPackResources()))) {
                reload(listeners, resources);
            }
        }
        runWork(postModBusEvent(FMLLoadCompleteEvent::new));
    }

    public static Dist side() {
        return side;
    }

    public static Path configDir() {
        return gameDir.resolve("config");
    }

    /** The constructed mods, by mod id, in load order. */
    public static Map<String, ModContainer> mods() {
        return Collections.unmodifiableMap(MODS);
    }

    /** Posts a fresh event on each mod bus in load order and returns the events posted. */
    public static <E extends Event & IModBusEvent> List<E> postModBusEvent(Supplier<E> event) {
        List<E> posted = new ArrayList<>();
        // Each mod bus gets its own event, posted one mod at a time in load order on the calling
        // thread. FML instead hands lifecycle events such as FMLCommonSetupEvent to the mods in
        // parallel on worker threads.
        for (ModContainer mod : MODS.values()) posted.add(mod.getEventBus().post(event.get()));
        return posted;
    }

    /** Reads every tracked config of the type from the config folder. */
    public static void loadConfigs(ModConfig.Type type) {
        for (ModConfig config : List.copyOf(CONFIGS))
            if (config.getType() == type) config.load(configDir());
    }

    /** Runs reload listeners one after another over the resources, waiting for each. */
    public static void reload(List<PreparableReloadListener> listeners, ResourceManager resources) {
        // The barrier passes each preparation straight on, and both executors run tasks on the
        // calling thread, so each listener prepares, applies and finishes before the next one
        // starts. The game runs listeners concurrently, and its barrier waits until every listener
        // has finished preparing before any applies.
        PreparableReloadListener.PreparationBarrier barrier = CompletableFuture::completedFuture;
        for (PreparableReloadListener listener : listeners)
            listener.reload(barrier, resources, InactiveProfiler.INSTANCE, InactiveProfiler.INSTANCE,
                    Runnable::run, Runnable::run).join();
    }

    /** Called by ModContainer.registerConfig; a STARTUP config is read at once. */
    public static void track(ModConfig config) {
        CONFIGS.add(config);
        if (config.getType() == ModConfig.Type.STARTUP) config.load(configDir());
    }

    private static void runWork(List<? extends ParallelDispatchEvent> events) {
        events.forEach(ParallelDispatchEvent::runEnqueuedWork);
    }

    private static void construct(ModInfo info, Class<?> type) {
        IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(info, bus);
        MODS.put(info.getModId(), container);
        Constructor<?> constructor = type.getDeclaredConstructors()[0];
        Object[] args = new Object[constructor.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            Class<?> param = constructor.getParameterTypes()[i];
            if (param == IEventBus.class) args[i] = bus;
            else if (param.isAssignableFrom(ModContainer.class)) args[i] = container;
            else if (param == Dist.class) args[i] = side;
            else throw new IllegalStateException("Unsupported @Mod constructor parameter " + param + " in " + type);
        }
        try {
            constructor.setAccessible(true);
            constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Failed to construct mod " + info.getModId(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + info.getModId(), e);
        }
    }

    private static void subscribe(ClassNode node, URL source, ClassLoader loader) {
        AnnotationNode subscriber = annotation(node, SUBSCRIBER);
        if (subscriber == null || !forSide(subscriber, "value")) return;
        boolean modBus = "MOD".equals(value(subscriber, "bus", new String[] {"", "GAME"})[1]);
        IEventBus bus = NeoForge.EVENT_BUS;
        if (modBus) {
            String modId = value(subscriber, "modid", "");
            ModContainer owner = modId.isEmpty() ? LoadingModList.get().getMods().stream()
                    .filter(m -> m.getSource().equals(source)).map(m -> MODS.get(m.getModId()))
                    .filter(m -> m != null).findFirst().orElse(null) : MODS.get(modId);
            if (owner == null) return;
            bus = owner.getEventBus();
        }
        bus.register(load(node, loader));
    }

    private static boolean forSide(AnnotationNode annotation, String name) {
        List<String[]> dists = value(annotation, name, null);
        return dists == null || dists.stream().anyMatch(d -> d[1].equals(side.name()));
    }

    private static Class<?> load(ClassNode node, ClassLoader loader) {
        try {
            return Class.forName(node.name.replace('/', '.'), true, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static AnnotationNode annotation(ClassNode node, String desc) {
        if (node.visibleAnnotations == null) return null;
        return node.visibleAnnotations.stream().filter(a -> a.desc.equals(desc)).findFirst().orElse(null);
    }

    @SuppressWarnings("unchecked")
    private static <T> T value(AnnotationNode annotation, String name, T fallback) {
        List<Object> values = annotation.values == null ? List.of() : annotation.values;
        for (int i = 0; i + 1 < values.size(); i += 2)
            if (values.get(i).equals(name)) return (T) values.get(i + 1);
        return fallback;
    }

    /** The annotated classes under the class path root holding the given mods.toml. */
    private static List<ClassNode> scan(URL toml) {
        List<ClassNode> found = new ArrayList<>();
        try (Stream<Path> walk = Files.walk(modRoot(toml))) {
            for (Path file : walk.filter(p -> p.toString().endsWith(".class")).sorted().toList())
                try (InputStream in = Files.newInputStream(file)) {
                    read(in, found);
                }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    /** The root of the folder or jar holding a mods.toml; a jar is opened as a zip file system once. */
    public static Path modRoot(URL toml) {
        try {
            URI uri = toml.toURI();
            if (uri.getScheme().equals("jar")) try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
                // opened by an earlier call
            }
            return Path.of(uri).getParent().getParent();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void read(InputStream in, List<ClassNode> found) throws IOException {
        ClassNode node = new ClassNode();
        new ClassReader(in).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        if (annotation(node, MOD) != null || annotation(node, SUBSCRIBER) != null) found.add(node);
    }
}
