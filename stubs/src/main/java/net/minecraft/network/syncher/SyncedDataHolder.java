/* Stand-in for Minecraft's SyncedDataHolder: an object (an entity) that owns synched data. */
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);
}
