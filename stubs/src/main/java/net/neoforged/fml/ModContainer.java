/* Stand-in for FML's ModContainer: one constructed mod, its mod bus, and the configs it registers. */
package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.fml.loading.moddiscovery.ModInfo;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final IEventBus eventBus;

    public ModContainer(ModInfo info, IEventBus eventBus) {
        this.eventBus = eventBus;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    /** Tracks the config with the loader; a STARTUP config is read from its file at once. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        StandInLoader.track(new ModConfig(type, spec, fileName));
    }
}
