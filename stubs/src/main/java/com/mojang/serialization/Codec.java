// Stand-in for DataFixerUpper com.mojang.serialization.Codec.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Decodes a value from JSON (the game's JsonOps); encoding is left out. */
@FunctionalInterface
public interface Codec<A> {
    Codec<Integer> INT = input -> input != null && input.isJsonPrimitive()
            && (input.getAsJsonPrimitive().isNumber() || input.getAsJsonPrimitive().isBoolean())
            ? DataResult.success(input.getAsJsonPrimitive().isBoolean() ? (input.getAsBoolean() ? 1 : 0) : input.getAsInt())
            : DataResult.error(() -> "Not a number: " + input);

    DataResult<A> decode(JsonElement input);

    static Codec<Integer> intRange(int minInclusive, int maxInclusive) {
        return input -> INT.decode(input).flatMap(value -> value >= minInclusive && value <= maxInclusive
                ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + minInclusive + ":" + maxInclusive + "]"));
    }

    /** A field that may be absent (or null): then the default; a present but invalid value is an error. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(JsonObject input) {
                JsonElement value = input.get(name);
                return value == null || value.isJsonNull() ? DataResult.success(defaultValue) : self.decode(value);
            }
        };
    }
}
