// Stand-in for DataFixerUpper com.mojang.serialization.codecs.RecordCodecBuilder.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

/** One field of a record (its codec; the getter only serves encoding, left out), or the record built from its fields. */
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> decoder;

    private RecordCodecBuilder(MapCodec<F> decoder) {
        this.decoder = decoder;
    }

    /**
     * The getter is ignored, so codecs built here only decode, unlike DataFixerUpper, which keeps
     * it for encoding.
     */
    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(codec);
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return record.decoder;
    }

    private static <O, R> RecordCodecBuilder<O, R> built(Function<JsonObject, DataResult<R>> decode) {
        return new RecordCodecBuilder<>(new MapCodec<>() {
            @Override
            public DataResult<R> decode(JsonObject input) {
                return decode.apply(input);
            }
        });
    }

    public static final class Instance<O> {
        /**
         * Only one-field groups exist here; DataFixerUpper has groups of up to sixteen.
         */
        public <T1> P1<O, T1> group(RecordCodecBuilder<O, T1> t1) {
            return new P1<>(t1);
        }
    }

    public record P1<O, T1>(RecordCodecBuilder<O, T1> t1) {
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function<T1, R> function) {
            return built(input -> t1.decoder.decode(input).flatMap(value -> DataResult.success(function.apply(value))));
        }
    }
}
