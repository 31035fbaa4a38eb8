/* Stand-in for FML's ModList: answers whether a mod id is among the loaded mods. */
package net.neoforged.fml;

import net.neoforged.fml.loading.LoadingModList;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private ModList() {}

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return LoadingModList.get().getMods().stream().anyMatch(m -> m.getModId().equals(modId));
    }
}
