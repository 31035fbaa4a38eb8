/* Stand-in for Minecraft's ServerLevel: a server-side level of its server that ticks its entities,
 * posting NeoForge's EntityTickEvent.Pre/Post around each entity's tick (a cancelled Pre skips it). */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public boolean addFreshEntity(Entity entity) {
        return addEntity(entity);
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Player p : super.players()) if (p instanceof ServerPlayer sp) players.add(sp);
        return players;
    }

    /** One level tick: advance game time, then tick every entity that is not riding another. */
    public void tick(BooleanSupplier hasTimeLeft) {
        // Only game time and entities advance here; Minecraft's level tick also runs weather, day
        // time, block and fluid ticks and chunk ticking.
        gameTime++;
        for (Entity entity : List.copyOf(entities.values())) {
            if (entity.isRemoved()) continue;
            if (entity.isPassenger() && !entity.getVehicle().isRemoved()) continue;
            entity.stopRiding();
            tickNonPassenger(entity);
        }
    }

    /**
     * No old position is stored before ticking, unlike Minecraft, which calls setOldPosAndRot
     * first.
     */
    public void tickNonPassenger(Entity entity) {
        entity.tickCount++;
        if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        for (Entity passenger : entity.getPassengers()) tickPassenger(entity, passenger);
    }

    private void tickPassenger(Entity vehicle, Entity passenger) {
        if (passenger.isRemoved() || passenger.getVehicle() != vehicle) {
            passenger.stopRiding();
            return;
        }
        passenger.tickCount++;
        if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(passenger)).isCanceled()) {
            passenger.rideTick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(passenger));
        }
        for (Entity rider : passenger.getPassengers()) tickPassenger(passenger, rider);
    }
}
