/*
 * Packs an already sorted glyph list into pages of fixed size in a single pass that tracks the
 * current row, column and category. Each new category, and each fresh page, begins with a heading
 * in column 0 of its row, and glyphs fill the columns after it. Each page keeps immutable copies
 * of its cells and headings.
 */
package dev.sellania.internal.presentation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

/** Lays glyphs out in pages, opening a new row with a heading whenever the category changes. */
public final class CategoryGlyphPages {
    public record Cell<T>(T glyph, int row, int column) {}

    public record Heading<K>(K category, int row) {}

    public record Page<T, K>(List<Cell<T>> cells, List<Heading<K>> headings) {
        public Page {
            cells = List.copyOf(cells);
            headings = List.copyOf(headings);
        }
    }

    public static <T, K> List<Page<T, K>> arrange(
            final List<T> sorted,
            final int columns,
            final int rowsPerPage,
            final Function<T, ?> identity,
            final Function<T, K> categories) {
        // A heading takes column 0 of its row, so at least two columns and one row are needed.
        if (columns < 2 || rowsPerPage < 1)
            throw new IllegalArgumentException("A heading and a glyph must fit together");
        final var pages = new ArrayList<Page<T, K>>();
        var cells = new ArrayList<Cell<T>>();
        var headings = new ArrayList<Heading<K>>();
        final var seen = new HashSet<>();
        K active = null;
        var row = 0;
        var column = 0;
        var opened = true;

        for (final var glyph : sorted) {
            // A glyph whose identity has already been seen is dropped, so the first occurrence is
            // kept.
            if (!seen.add(identity.apply(glyph))) continue;
            final var category = categories.apply(glyph);
            // Example with 3 columns, 2 rows and glyphs A,A,A,B. A1 gets heading (A,0) and cell
            // (0,1), and A2 gets cell (0,2). A3 wraps to (1,0) with no heading. B changes the
            // group, so the row moves to 2 and the page is full. B then starts page two with
            // heading (B,0) and cell (0,1).
            final var groupChanged = opened || !Objects.equals(active, category);
            if (groupChanged && column > 0) {
                row++;
                column = 0;
            }
            if (row >= rowsPerPage) {
                pages.add(new Page<>(cells, headings));
                cells = new ArrayList<>();
                headings = new ArrayList<>();
                row = 0;
                column = 0;
            }
            // A category that continues onto a new page gets its heading repeated there.
            if (groupChanged || cells.isEmpty()) {
                headings.add(new Heading<>(category, row));
                column = 1;
            }
            cells.add(new Cell<>(glyph, row, column));
            if (++column == columns) {
                row++;
                column = 0;
            }
            active = category;
            opened = false;
        }
        // The last page is always added, so empty input yields one page with no cells.
        pages.add(new Page<>(cells, headings));
        return List.copyOf(pages);
    }

    private CategoryGlyphPages() {}
}
