// Stand-in for DataFixerUpper com.mojang.serialization.codecs.RecordCodecBuilder.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/** One field of a record (its codec and getter), or the record built from its fields. */
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> decoder;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> decoder) {
        this.getter = getter;
        this.decoder = decoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return record.decoder;
    }

    public Function<O, F> getter() {
        return getter;
    }

    /** Null when every result succeeded, else their error messages joined as DataFixerUpper does. */
    private static String errors(DataResult<?>... results) {
        List<String> messages = new ArrayList<>();
        for (DataResult<?> r : results) r.error().ifPresent(e -> messages.add(e.message()));
        return messages.isEmpty() ? null : String.join("; ", messages);
    }

    private static <O, R> RecordCodecBuilder<O, R> built(Function<JsonObject, DataResult<R>> decode) {
        return new RecordCodecBuilder<>(null, new MapCodec<>() {
            @Override
            public DataResult<R> decode(JsonObject input) {
                return decode.apply(input);
            }
        });
    }

    public static final class Instance<O> {
        public <T1> P1<O, T1> group(RecordCodecBuilder<O, T1> t1) {
            return new P1<>(t1);
        }

        public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            return new P2<>(t1, t2);
        }
    }

    public record P1<O, T1>(RecordCodecBuilder<O, T1> t1) {
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function<T1, R> function) {
            return built(input -> t1.decoder.decode(input).map(function));
        }
    }

    public record P2<O, T1, T2>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, BiFunction<T1, T2, R> function) {
            return built(input -> {
                DataResult<T1> a = t1.decoder.decode(input);
                DataResult<T2> b = t2.decoder.decode(input);
                String error = errors(a, b);
                return error != null ? DataResult.error(() -> error) : DataResult.success(function.apply(a.getOrThrow(), b.getOrThrow()));
            });
        }
    }
}
