/* Stand-in for Minecraft's EntityDataSerializers: the built-in synched data value kinds. */
package net.minecraft.network.syncher;

import net.minecraft.nbt.CompoundTag;

/**
 * Three kinds only, lacking the network codecs Minecraft's serializers carry.
 */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<CompoundTag> COMPOUND_TAG = new EntityDataSerializer<>() {
        @Override
        public CompoundTag copy(CompoundTag value) {
            return value.copy();
        }
    };

    private EntityDataSerializers() {}
}
