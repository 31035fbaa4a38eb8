/*
 * Hooks the school and ability subsystems onto the NeoForge game bus: two datapack reload
 * listeners, a cleanup on server stop, school damage handling on spell damage events, and command
 * registration. Each call to register adds another full set of listeners, so calling it twice
 * would run every handler twice.
 */
package dev.sellania.platform;

import com.hollingsworth.arsnouveau.api.event.SpellDamageEvent;

import dev.sellania.api.school.SchoolDamage;
import dev.sellania.internal.ability.AbilityData;
import dev.sellania.internal.ability.AbilityReloadListener;
import dev.sellania.internal.school.SchoolCommands;
import dev.sellania.internal.school.SchoolReloadListener;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * Wires the spell-school subsystem into the loader:
 * <ul>
 *   <li>{@link SchoolReloadListener} and {@link AbilityReloadListener} on
 *       datapack reload.</li>
 *   <li>{@link SchoolDamage#apply} at the {@link EventPriority#LOWEST lowest}
 *       priority of {@link SpellDamageEvent.Pre}, so it runs after the other
 *       listeners.</li>
 *   <li>The school commands.</li>
 * </ul>
 *
 * <p>On server stop, the ability data is cleared.
 */
public final class SchoolPlatform {

    public static void register() {
        // A new listener instance is created on every reload event, so no listener object is
        // reused across reloads.
        NeoForge.EVENT_BUS.addListener(AddReloadListenerEvent.class,
                e -> e.addListener(new SchoolReloadListener()));
        NeoForge.EVENT_BUS.addListener(AddReloadListenerEvent.class,
                e -> e.addListener(new AbilityReloadListener()));
        // Clearing on stop keeps ability data loaded for one server from remaining once it has
        // stopped.
        NeoForge.EVENT_BUS.addListener(ServerStoppedEvent.class,
                e -> AbilityData.clear());
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, SpellDamageEvent.Pre.class,
                SchoolDamage::apply);
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class,
                e -> SchoolCommands.register(e.getDispatcher()));
    }

    private SchoolPlatform() {}
}
