/* Stand-in for Brigadier's Suggestion: replacement text for a span of the command line. */
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

/**
 * Has no tooltip and no apply or expand, unlike Brigadier's Suggestion.
 */
public class Suggestion implements Comparable<Suggestion> {
    private final StringRange range;
    private final String text;

    public Suggestion(StringRange range, String text) {
        this.range = range;
        this.text = text;
    }

    public StringRange getRange() { return range; }

    public String getText() { return text; }

    @Override
    public int compareTo(Suggestion other) { return text.compareTo(other.text); }

    @Override
    public boolean equals(Object o) { return o instanceof Suggestion s && range.equals(s.range) && text.equals(s.text); }

    @Override
    public int hashCode() { return 31 * range.hashCode() + text.hashCode(); }

    @Override
    public String toString() { return "Suggestion{range=" + range + ", text='" + text + "'}"; }
}
