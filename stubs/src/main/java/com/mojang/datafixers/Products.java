// Stand-in for Mojang DataFixerUpper (com.mojang.datafixers).
package com.mojang.datafixers;

import com.mojang.datafixers.util.Function4;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public interface Products {
    final class P4<O, T1, T2, T3, T4> {
        private final RecordCodecBuilder<O, T1> t1;
        private final RecordCodecBuilder<O, T2> t2;
        private final RecordCodecBuilder<O, T3> t3;
        private final RecordCodecBuilder<O, T4> t4;

        public P4(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
                RecordCodecBuilder<O, T4> t4) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
        }

        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance,
                Function4<T1, T2, T3, T4, R> function) {
            // The instance argument goes unused here, whereas DFU's P4.apply builds the result
            // through the instance's ap4.
            return combine(List.of(t1, t2, t3, t4),
                    map -> function.apply(t1.decode(map), t2.decode(map), t3.decode(map), t4.decode(map)));
        }
    }

    // The built value is the record itself, so its getter is the identity.
    @SuppressWarnings("unchecked")
    private static <O, R> RecordCodecBuilder<O, R> combine(List<RecordCodecBuilder<O, ?>> fields,
            Function<Map<String, Object>, R> constructor) {
        MapCodec<R> codec = new MapCodec<>() {
            @Override
            public void encode(R input, Map<String, Object> map) {
                for (RecordCodecBuilder<O, ?> field : fields) {
                    field.encode((O) input, map);
                }
            }

            @Override
            public R decode(Map<String, Object> map) {
                return constructor.apply(map);
            }
        };
        return RecordCodecBuilder.of(o -> (R) o, codec);
    }
}
