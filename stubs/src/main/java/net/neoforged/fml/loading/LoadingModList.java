/*
 * Stand-in for FML's LoadingModList: the mods declared by every META-INF/neoforge.mods.toml on
 * the class path, read with night-config on first use. It touches no game class, so Mixin
 * plugins may read it before the game starts.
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
import java.util.List;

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
        try {
            Enumeration<URL> files = loader.getResources(MODS_TOML);
            while (files.hasMoreElements()) {
                URL url = files.nextElement();
                Config toml;
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    toml = new TomlParser().parse(reader);
                }
                List<Config> entries = toml.getOrElse("mods", List.of());
                for (Config mod : entries)
                    found.add(new ModInfo(mod.get("modId"), String.valueOf(mod.getOrElse("version", "0")), url));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }
}
