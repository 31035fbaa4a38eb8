/*
 * Chains phase results so that each step reads only what the step just before it produced. advance
 * opens a step seeded with the previous step's output. Only that newest step accepts writes;
 * handles to older steps are rejected.
 */
package dev.sellania.internal.zero;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Active phase effects, isolated so they can only consume results from the immediately previous phase. */
public final class PreviousPhaseResults<T> {
    public static final class Step<T> {
        private final List<T> input;
        private final List<T> output = new ArrayList<>();
        private Step(List<T> input) { this.input = List.copyOf(input); }
        public List<T> input() { return input; }
        public List<T> output() { return List.copyOf(output); }
    }

    private Step<T> current;

    /** Starts a new step whose input is the previous step's output. */
    public Step<T> advance() {
        // After construction or reset, the first step starts with empty input.
        current = new Step<>(current == null ? List.of() : current.output);
        return current;
    }

    public boolean isCurrent(Step<T> step) { return step != null && step == current; }
    public boolean append(Step<T> step, T result) {
        // Null results are refused because List.copyOf, used for input and output, throws on null
        // elements.
        if (!isCurrent(step) || result == null) return false;
        step.output.add(result);
        return true;
    }
    /** Replaces the output of the current step. */
    public boolean replace(Step<T> step, Collection<T> results) {
        if (!isCurrent(step)) return false;
        // The copy is taken before clearing, so a null element fails before the existing output is
        // touched.
        var copy = List.copyOf(results);
        step.output.clear();
        step.output.addAll(copy);
        return true;
    }
    public void reset() { current = null; }
}
