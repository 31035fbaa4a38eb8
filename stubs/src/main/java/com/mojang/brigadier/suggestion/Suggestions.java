/* Stand-in for Brigadier's Suggestions: the sorted suggestions for one span of the command line. */
package com.mojang.brigadier.suggestion;

import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.context.StringRange;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(StringRange.at(0), List.of());

    private final StringRange range;
    private final List<Suggestion> suggestions;

    public Suggestions(StringRange range, List<Suggestion> suggestions) {
        this.range = range;
        this.suggestions = suggestions;
    }

    public List<Suggestion> getList() { return suggestions; }

    public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(EMPTY); }

    /** All suggestions of the inputs, without duplicates, sorted, over the span they cover together. */
    public static Suggestions merge(String command, Collection<Suggestions> input) {
        TreeSet<Suggestion> all = new TreeSet<>();
        StringRange range = null;
        for (Suggestions suggestions : input) {
            for (Suggestion suggestion : suggestions.suggestions) {
                all.add(suggestion);
                range = range == null ? suggestion.getRange() : StringRange.encompassing(range, suggestion.getRange());
            }
        }
        return range == null ? EMPTY : new Suggestions(range, List.copyOf(all));
    }
}
