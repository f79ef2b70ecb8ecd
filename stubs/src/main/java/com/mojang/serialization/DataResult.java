// Stand-in for DataFixerUpper com.mojang.serialization.DataResult.
package com.mojang.serialization;

import java.util.function.Function;
import java.util.function.Supplier;

/** The outcome of decoding: a value, or an error message. */
public interface DataResult<R> {
    static <R> DataResult<R> success(R result) {
        return new Success<>(result);
    }

    static <R> DataResult<R> error(Supplier<String> message) {
        return new Error<>(message);
    }

    <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function);

    /** The value, or an IllegalStateException with the error message. */
    R getOrThrow();

    record Success<R>(R value) implements DataResult<R> {
        @Override
        public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
            return function.apply(value);
        }

        @Override
        public R getOrThrow() {
            return value;
        }
    }

    /**
     * Here an error keeps only its message supplier, with no partial result or lifecycle as
     * DataFixerUpper's error has.
     */
    record Error<R>(Supplier<String> messageSupplier) implements DataResult<R> {
        @Override
        public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
            return new Error<>(messageSupplier);
        }

        @Override
        public R getOrThrow() {
            throw new IllegalStateException(messageSupplier.get());
        }
    }
}
