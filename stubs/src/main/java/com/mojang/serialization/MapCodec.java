// Stand-in for DataFixerUpper com.mojang.serialization.MapCodec.
package com.mojang.serialization;

import com.google.gson.JsonObject;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

/** Decodes a value from the fields of a JSON object. */
public abstract class MapCodec<A> {
    public abstract DataResult<A> decode(JsonObject input);

    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(JsonObject input) {
                return DataResult.success(value);
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }
}
