/* Stand-in for Minecraft's EntityDataSerializer: the kind of value a synched data slot holds. */
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default EntityDataAccessor<T> createAccessor(int id) {
        return new EntityDataAccessor<>(id, this);
    }

    /** Copies a value; values here are immutable except compound tags. */
    default T copy(T value) {
        return value;
    }
}
