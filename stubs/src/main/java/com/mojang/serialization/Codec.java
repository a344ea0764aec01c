// Stand-in for Mojang DataFixerUpper (com.mojang.serialization).
package com.mojang.serialization;

import java.util.Map;

// Encodes to plain Java values (Boolean, Integer, int[], Map<String, Object>) instead of DynamicOps.
public interface Codec<A> {
    Codec<Boolean> BOOL = primitive(Boolean.class);
    Codec<Integer> INT = primitive(Integer.class);

    Object encode(A input);

    A decode(Object input);

    default MapCodec<A> fieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public void encode(A input, Map<String, Object> map) {
                map.put(name, codec.encode(input));
            }

            @Override
            public A decode(Map<String, Object> map) {
                // A missing key throws here, whereas DFU's field codec reports it as an error
                // DataResult.
                if (!map.containsKey(name)) {
                    throw new IllegalArgumentException("No key " + name + " in " + map);
                }
                return codec.decode(map.get(name));
            }
        };
    }

    private static <A> Codec<A> primitive(Class<A> type) {
        return new Codec<>() {
            @Override
            public Object encode(A input) {
                return input;
            }

            @Override
            public A decode(Object input) {
                return type.cast(input);
            }
        };
    }
}
