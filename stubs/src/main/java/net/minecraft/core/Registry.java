// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.core;

import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    ResourceLocation getKey(T value);

    T get(ResourceLocation id);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    default Stream<T> stream() {
        return StreamSupport.stream(spliterator(), false);
    }

    static <T> T register(Registry<? super T> registry, String name, T value) {
        return register(registry, ResourceLocation.parse(name), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation name, T value) {
        return register(registry, ResourceKey.create(registry.key(), name), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registerInto(registry, key.location(), value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation name, T value) {
        return registerInto(registry, name, value);
    }

    @SuppressWarnings("unchecked")
    private static <T> Holder.Reference<T> registerInto(Registry<? super T> registry, ResourceLocation name, T value) {
        // This needs a MappedRegistry and rebuilds the key from that registry's own key, where
        // Minecraft registers the given key into any WritableRegistry.
        MappedRegistry<T> mapped = (MappedRegistry<T>) registry;
        return mapped.register(ResourceKey.create(mapped.key(), name), value);
    }
}
