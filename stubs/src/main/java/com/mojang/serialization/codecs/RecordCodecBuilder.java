// Stand-in for Mojang DataFixerUpper (com.mojang.serialization).
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> built = builder.apply(new Instance<>());
        return new MapCodec<>() {
            @Override
            public void encode(O input, Map<String, Object> map) {
                built.encode(input, map);
            }

            @Override
            public O decode(Map<String, Object> map) {
                return built.decode(map);
            }
        };
    }

    // Used by Products to combine fields.
    public void encode(O input, Map<String, Object> map) {
        codec.encode(getter.apply(input), map);
    }

    public F decode(Map<String, Object> map) {
        return codec.decode(map);
    }

    public static final class Instance<O> {
        /**
         * Only the four-field group exists here; DataFixerUpper offers groups of one to sixteen
         * fields.
         */
        public <T1, T2, T3, T4> Products.P4<O, T1, T2, T3, T4> group(RecordCodecBuilder<O, T1> t1,
                RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4) {
            return new Products.P4<>(t1, t2, t3, t4);
        }
    }
}
