/* Stand-in for Minecraft's CompoundTag: a string-keyed map of NBT tags with typed accessors. */
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    /**
     * Accepts a null value, while Minecraft's CompoundTag throws IllegalArgumentException for it.
     */
    public Tag put(String key, Tag value) { return tags.put(key, value); }

    public void putBoolean(String key, boolean v) { put(key, ByteTag.valueOf((byte) (v ? 1 : 0))); }

    public void putInt(String key, int v) { put(key, IntTag.valueOf(v)); }

    public void putLong(String key, long v) { put(key, LongTag.valueOf(v)); }

    public void putDouble(String key, double v) { put(key, DoubleTag.valueOf(v)); }

    public void putString(String key, String v) { put(key, StringTag.valueOf(v)); }

    public boolean contains(String key) { return tags.containsKey(key); }

    public void remove(String key) { tags.remove(key); }

    public boolean isEmpty() { return tags.isEmpty(); }

    public Set<String> getAllKeys() { return tags.keySet(); }

    private NumericTag number(String key) { return tags.get(key) instanceof NumericTag n ? n : null; }

    public boolean getBoolean(String key) { return getByte(key) != 0; }

    public byte getByte(String key) { NumericTag n = number(key); return n == null ? 0 : n.getAsByte(); }

    public int getInt(String key) { NumericTag n = number(key); return n == null ? 0 : n.getAsInt(); }

    public long getLong(String key) { NumericTag n = number(key); return n == null ? 0L : n.getAsLong(); }

    public double getDouble(String key) { NumericTag n = number(key); return n == null ? 0D : n.getAsDouble(); }

    public String getString(String key) { return tags.get(key) instanceof StringTag s ? s.value() : ""; }

    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override public int hashCode() { return tags.hashCode(); }

    /**
     * Gives Java map text such as {a=1}, not the SNBT that Minecraft prints.
     */
    @Override public String toString() { return tags.toString(); }
}
