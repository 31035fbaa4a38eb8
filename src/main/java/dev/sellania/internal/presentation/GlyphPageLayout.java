package dev.sellania.internal.presentation;

/** Assigns entries to slots on a sequence of two-sided pages. */
public final class GlyphPageLayout {

    public record Slot(int page, int side, int column, int row) {}

    private final int columns;
    private final int rows;
    private final int capacity;
    private int cursor;

    public GlyphPageLayout(int columns, int rows, int capacity) {
        if (columns <= 0 || rows <= 0 || capacity != 2 * columns * rows) {
            throw new IllegalArgumentException("Expected two equal book columns");
        }
        this.columns = columns;
        this.rows = rows;
        this.capacity = capacity;
    }

    /** Allocates the next slot, first moving to the start of a row when requested. */
    public Slot next(boolean requestOriginSlot) {
        if (requestOriginSlot) {
            cursor += Math.floorMod(-cursor, columns);
        }
        int page = cursor / capacity;
        int value = cursor % capacity;
        cursor++;
        return new Slot(page, value / (columns * rows),
                value % columns, value / columns % rows);
    }
}
