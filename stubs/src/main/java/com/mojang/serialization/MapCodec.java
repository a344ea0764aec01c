// Stand-in for Mojang DataFixerUpper (com.mojang.serialization).
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

// Encodes into a plain Map<String, Object> instead of a DynamicOps record.
public abstract class MapCodec<A> {
    public abstract void encode(A input, Map<String, Object> map);

    public abstract A decode(Map<String, Object> map);

    public final <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            @Override
            public Object encode(A input) {
                Map<String, Object> map = new LinkedHashMap<>();
                self.encode(input, map);
                return map;
            }

            @Override
            @SuppressWarnings("unchecked")
            public A decode(Object input) {
                // A non-map input throws ClassCastException here, where DFU would return an error
                // result.
                return self.decode((Map<String, Object>) input);
            }
        };
    }
}
