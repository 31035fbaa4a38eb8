/* Stand-in for DataFixerUpper's DataResult: either a decoded value or an error message. */
package com.mojang.serialization;

import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    /**
     * An error here never carries a partial value, unlike DataFixerUpper, where an error result
     * may hold one.
     */
    private final Supplier<String> error;

    private DataResult(R value, Supplier<String> error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }

    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message); }

    public boolean isSuccess() { return error == null; }

    public R getOrThrow() {
        if (error != null) throw new IllegalStateException(error.get());
        return value;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return error != null ? error(error) : success(function.apply(value));
    }

    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
        return error != null ? error(error) : function.apply(value);
    }

    @Override
    public String toString() { return error != null ? "DataResult.Error[" + error.get() + "]" : "DataResult.Success[" + value + "]"; }
}
