/*
 * Defines where driver work runs, with DIRECT running it at once on the caller's thread.
 */
package dev.sellania.api.execution;

import java.util.function.BooleanSupplier;

/**
 * The boundary in which driver work runs. {@link #DIRECT} runs it immediately on the calling thread.
 */
@FunctionalInterface
public interface ExecutionScope {
    ExecutionScope DIRECT = Runnable::run;

    void run(Runnable action);

    default boolean call(BooleanSupplier action) {
        // An array holds the result because the lambda cannot assign a local; if run does not
        // execute the action before returning, false is returned.
        boolean[] result = new boolean[1];
        run(() -> result[0] = action.getAsBoolean());
        return result[0];
    }
}
