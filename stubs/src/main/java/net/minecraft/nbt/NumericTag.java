/* Stand-in for Minecraft's NumericTag: a tag holding one number, readable as any numeric type. */
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    protected final Number value;
    private final byte id;

    NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    @Override public Tag copy() { return this; }

    public int getAsInt() { return value.intValue(); }

    public long getAsLong() { return value.longValue(); }

    public double getAsDouble() { return value.doubleValue(); }

    public byte getAsByte() { return value.byteValue(); }

    @Override public boolean equals(Object o) { return o instanceof NumericTag t && t.id == id && t.value.equals(value); }

    @Override public int hashCode() { return value.hashCode(); }

    /**
     * Prints the bare number, while Minecraft adds its SNBT type suffix, as in 1b or 5L.
     */
    @Override public String toString() { return value.toString(); }
}
