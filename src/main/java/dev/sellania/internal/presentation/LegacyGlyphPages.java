/*
 * Lays out a sorted list on pages of two sides, each side a grid of COLUMNS by ROWS. Items are
 * visited in order and repeats by identity are dropped. A category change closes the partial row,
 * and a non-null category then takes one row for its heading. When the needed rows no longer fit,
 * layout moves to the next side; after the second side, the collected cells and headings become a
 * Page.
 */
package dev.sellania.internal.presentation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

/**
 * Arranges a sorted glyph catalog onto fixed-size two-sided pages.
 */
public final class LegacyGlyphPages {

    public static final int COLUMNS = 6;
    public static final int ROWS = 7;

    private LegacyGlyphPages() {}

    public record Cell<T>(T glyph, int side, int row, int column) {}
    public record Heading<K>(K category, int side, int row) {}

    public record Page<T, K>(List<Cell<T>> cells, List<Heading<K>> headings) {
        public Page {
            cells = List.copyOf(cells);
            headings = List.copyOf(headings);
        }
    }

    /** Skips duplicates and starts each category on a new row under its heading. */
    public static <T, K> List<Page<T, K>> arrange(
            List<T> sorted, Function<T, ?> identity, Function<T, K> category) {
        var pages = new ArrayList<Page<T, K>>();
        var cells = new ArrayList<Cell<T>>();
        var headings = new ArrayList<Heading<K>>();
        var seen = new HashSet<>();
        int side = 0;
        int row = 0;
        int column = 0;
        K previous = null;
        boolean first = true;

        for (var glyph : sorted) {
            // A skipped repeat does not update previous, so it never starts or ends a category.
            if (!seen.add(identity.apply(glyph))) continue;
            var current = category.apply(glyph);
            boolean currentStarts = first || !Objects.equals(previous, current);
            if (currentStarts && column > 0) {
                row++;
                column = 0;
            }
            // A new non-null category needs its heading row plus one item row on the same side, so
            // a heading never sits alone at a side's bottom. For example, at row 6, 6 + 2 > 7
            // forces a side change.
            int rowsNeeded = currentStarts && current != null ? 2 : 1;
            if (row + rowsNeeded > ROWS) {
                side++;
                column = 0;
                row = 0;
            }
            // The Page constructor copies the lists, so clearing them afterward leaves the stored
            // page intact.
            if (side == 2) {
                pages.add(new Page<>(cells, headings));
                cells.clear();
                headings.clear();
                side = 0;
            }
            if (currentStarts && current != null) {
                headings.add(new Heading<>(current, side, row++));
            }
            cells.add(new Cell<>(glyph, side, row, column));
            // row may reach ROWS here; the fit check at the next item turns that into a side
            // change.
            if (++column == COLUMNS) {
                column = 0;
                row++;
            }
            previous = current;
            first = false;
        }
        // The final page is always added, so an empty input yields one page with no cells.
        pages.add(new Page<>(cells, headings));
        return List.copyOf(pages);
    }
}
