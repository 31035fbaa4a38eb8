/* Stand-in for Minecraft's Entity: id, UUID, position, motion, level membership, removal, synched
 * data and NeoForge's persistent data and capabilities (attachments come from AttachmentHolder). tick() moves by velocity. */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import net.neoforged.neoforge.capabilities.EntityCapability;

public abstract class Entity extends AttachmentHolder implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float xRot, yRot;
    private boolean noGravity;
    public int tickCount;
    public boolean hasImpulse;
    public boolean noPhysics;
    public int invulnerableTime;
    private RemovalReason removalReason;
    private EntityInLevelCallback levelCallback = EntityInLevelCallback.NULL;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private CompoundTag persistentData;
    protected final SynchedEntityData entityData;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }

    public SynchedEntityData getEntityData() { return entityData; }

    public EntityType<?> getType() { return type; }

    public int getId() { return id; }

    public UUID getUUID() { return uuid; }

    public String getStringUUID() { return uuid.toString(); }

    public String getScoreboardName() { return getStringUUID(); }

    /** A message to this entity; only players receive them. */
    public void sendSystemMessage(Component message) {
    }

    public Level level() { return level; }

    protected void setLevel(Level level) { this.level = level; }

    // --- position and motion ---

    public Vec3 position() { return position; }

    public double getX() { return position.x; }

    public double getY() { return position.y; }

    public double getZ() { return position.z; }

    public BlockPos blockPosition() { return BlockPos.containing(position); }

    public void setPos(double x, double y, double z) { setPos(new Vec3(x, y, z)); }

    public void setPos(Vec3 pos) {
        this.position = pos;
        levelCallback.onMove();
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }

    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public float getXRot() { return xRot; }

    public float getYRot() { return yRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    /**
     * partialTick is ignored here, whereas Minecraft interpolates from the previous tick's
     * rotation.
     */
    public float getViewXRot(float partialTick) { return xRot; }

    public float getViewYRot(float partialTick) { return yRot; }

    public float getEyeHeight() { return type.getHeight() * 0.85F; }

    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }

    /** Unit vector the entity looks along, from its pitch and yaw in degrees. */
    public Vec3 getLookAngle() {
        return getViewVector(1.0F);
    }

    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(getViewXRot(partialTick)), yaw = Math.toRadians(-getViewYRot(partialTick));
        double h = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * h, -Math.sin(pitch), Math.cos(yaw) * h);
    }

    public AABB getBoundingBox() {
        double w = type.getWidth() / 2.0;
        return new AABB(position.x - w, position.y, position.z - w, position.x + w, position.y + type.getHeight(), position.z + w);
    }

    public boolean isNoGravity() { return noGravity; }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }

    /** One game tick: move by the current velocity (the level counts tickCount). */
    public void tick() {
        // Moves by velocity without collision or gravity, whereas Minecraft's Entity.tick only
        // runs baseTick and subclasses apply motion through move().
        if (!deltaMovement.equals(Vec3.ZERO)) setPos(position.add(deltaMovement));
    }

    // --- vehicles ---

    public Entity getVehicle() { return vehicle; }

    public boolean isPassenger() { return vehicle != null; }

    public List<Entity> getPassengers() { return List.copyOf(passengers); }

    public boolean startRiding(Entity target) {
        // Refuses while already riding, whereas Minecraft dismounts first, and skips Minecraft's
        // canRide and passenger-acceptance checks.
        if (target == this || vehicle != null) return false;
        vehicle = target;
        target.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    /** Called for a passenger instead of tick(): ticks it and keeps it on its vehicle. */
    public void rideTick() {
        tick();
        // Places the rider at the vehicle's full height, whereas Minecraft positions it by the
        // vehicle's passenger attachment point.
        if (vehicle != null) setPos(vehicle.position().add(0, vehicle.type.getHeight(), 0));
    }

    // --- state ---

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public boolean isAlive() { return !isRemoved(); }

    public boolean isSpectator() { return false; }

    public boolean isPickable() { return false; }

    public boolean isRemoved() { return removalReason != null; }

    public void discard() { remove(RemovalReason.DISCARDED); }

    public void remove(RemovalReason reason) { setRemoved(reason); }

    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        if (reason.shouldDestroy()) stopRiding();
        passengers.forEach(p -> p.vehicle = null);
        passengers.clear();
        levelCallback.onRemove(reason);
    }

    protected void unsetRemoved() { removalReason = null; }

    public void revive() { unsetRemoved(); }

    public void setLevelCallback(EntityInLevelCallback callback) { this.levelCallback = callback; }

    // --- teams ---

    public PlayerTeam getTeam() { return level == null ? null : level.getScoreboard().getPlayersTeam(getScoreboardName()); }

    public boolean isAlliedTo(Entity other) { return other != null && isAlliedTo(other.getTeam()); }

    public boolean isAlliedTo(PlayerTeam team) { return getTeam() != null && getTeam().isAlliedTo(team); }

    // --- NeoForge extensions ---

    /** NeoForge's per-entity data tag, kept on the entity (and copied by mods on clone). */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public <T> T getCapability(EntityCapability<T, Void> capability) {
        return capability.getCapability(this, null);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type.toShortString() + " #" + id + " " + position + "]";
    }

    public enum RemovalReason {
        /**
         * This stub has three reasons, whereas Minecraft also has UNLOADED_TO_CHUNK and
         * UNLOADED_WITH_PLAYER and a shouldSave flag on each reason.
         */
        KILLED(true), DISCARDED(true), CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean shouldDestroy() { return destroy; }
    }
}
