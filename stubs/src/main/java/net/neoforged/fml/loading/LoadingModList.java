/*
 * Stand-in for FML's LoadingModList: the mods declared by every META-INF/neoforge.mods.toml on
 * the class path, read with night-config on first use, sorted as FML's ModSorter does: a mod
 * follows the mods its dependencies order it AFTER and precedes those ordered BEFORE, otherwise
 * keeping class-path order. It touches no game class, so Mixin plugins may read it before the
 * game starts.
 */
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.fml.loading.moddiscovery.ModInfo;

public final class LoadingModList {
    public static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static LoadingModList instance;

    private final List<ModInfo> mods;

    private LoadingModList(List<ModInfo> mods) {
        this.mods = Collections.unmodifiableList(mods);
    }

    public static synchronized LoadingModList get() {
        if (instance == null) instance = new LoadingModList(scan());
        return instance;
    }

    /** As FML's LoadingModList.of: makes the given mods the loading mod list. */
    public static synchronized LoadingModList of(List<ModInfo> mods) {
        return instance = new LoadingModList(mods);
    }

    public List<ModInfo> getMods() {
        return mods;
    }

    private static List<ModInfo> scan() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = LoadingModList.class.getClassLoader();
        List<ModInfo> found = new ArrayList<>();
        Map<String, List<String>> after = new LinkedHashMap<>();
        try {
            Enumeration<URL> files = loader.getResources(MODS_TOML);
            while (files.hasMoreElements()) {
                URL url = files.nextElement();
                Config toml;
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    toml = new TomlParser().parse(reader);
                }
                List<Config> entries = toml.getOrElse("mods", List.of());
                for (Config mod : entries) {
                    String id = mod.get("modId");
                    found.add(new ModInfo(id, String.valueOf(mod.getOrElse("version", "0")), url));
                    after.computeIfAbsent(id, k -> new ArrayList<>());
                    for (Config dependency : toml.<List<Config>>getOrElse(List.of("dependencies", id), List.of())) {
                        String other = dependency.get("modId");
                        switch (dependency.getOrElse("ordering", "NONE")) {
                            case "AFTER" -> after.get(id).add(other);
                            case "BEFORE" -> after.computeIfAbsent(other, k -> new ArrayList<>()).add(id);
                            default -> {}
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return sort(found, after);
    }

    /** Repeatedly takes the first mod, in class-path order, whose present AFTER mods are all taken. */
    private static List<ModInfo> sort(List<ModInfo> mods, Map<String, List<String>> after) {
        List<ModInfo> left = new ArrayList<>(mods), sorted = new ArrayList<>();
        List<String> ids = new ArrayList<>(mods.stream().map(ModInfo::getModId).toList());
        while (!left.isEmpty()) {
            ModInfo next = left.stream().filter(mod -> after.getOrDefault(mod.getModId(), List.of()).stream()
                    .noneMatch(ids::contains)).findFirst()
                    .orElseThrow(() -> new IllegalStateException("Mod ordering cycle among " + left));
            left.remove(next);
            ids.remove(next.getModId());
            sorted.add(next);
        }
        return sorted;
    }
}
