/* Stand-in for Minecraft's NBT Tag: a value node with a type id. */
package net.minecraft.nbt;

public interface Tag {
    byte TAG_BYTE = 1, TAG_INT = 3, TAG_LONG = 4, TAG_DOUBLE = 6;

    Tag copy();
}
